/*
 * Persists a logged-in member's profile and registers the device's push token. loginProcess clears
 * the stored menu, sale and member data, parses the login response and passes the member to
 * saveConfigFile. newLogin takes a ready MemberMapping and also saves its theme id through
 * OffLineSystem. Both paths write a SystemConfig file, cache the member in SystemInstance, then
 * ask Firebase for the instance token and send it asynchronously. The user id for that request is
 * read back through SystemInstance.getSystemConfig, so the file is written before the Firebase
 * request starts.
 */
package nsc.myapp.login;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import nsc.commonbean.myapp.MemberMapping;
import nsc.commonbean.myapp.OfflineMapping;
import nsc.myapp.Config;
import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.bean.SystemConfig;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.OffLineSystem;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.FileUtil;

/**
 * 
 *         Login system class
 */
public class LoginSystem {

    private static final int REQUEST_PERMISSION_CODE = 123;

    /**
     * Used for clearing data, file writes and SystemInstance caching; the Firebase callbacks use
     * FacebookSdk.getApplicationContext() instead.
     */
    private Context context;

    public LoginSystem(Context context) {
        this.context = context;
    }

    /*
     * login process
     */
    public void loginProcess(byte responseBody[], String userName, String passWord, TextView textView, int userType,
            String tokenId) {
        // Old user data is cleared before parsing, so a malformed response still leaves menu, sale
        // and member data cleared with nothing new saved.
        deleteAllUserFile();

        ObjectMapper objectMapper = new ObjectMapper();

        try {
            // The member object is taken from the JSON pointer /data/member, re-serialized and
            // bound to MemberMapping. A parse or binding failure is only printed, so no config is
            // written and no token is sent.
            JsonNode jsonNode = objectMapper.readTree(new String(responseBody));
            String member = jsonNode.at("/data/member").toString();
            saveConfigFile(userName, passWord, objectMapper.readValue(member, new TypeReference<MemberMapping>() {
            }), userType, tokenId);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the server's message when status is 1 or more, and null otherwise or when the body
     * can't be parsed. For example, {"status":2,"message":"x"} returns "x". A body with no status
     * reads as 0 through path().asInt(), giving null.
     */
    private String checkLogin(byte responseBody[]) {
        String value = null;

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            JsonNode jsonNode = objectMapper.readTree(new String(responseBody));
            int code = jsonNode.path("status").asInt();

            if (code >= 1) {
                value = jsonNode.path("message").asText();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return value;
    }

    private void deleteAllUserFile() {
        SystemInstance.getInstance().cleanMenuProgram(context);
        SystemInstance.getInstance().clearSellProcess(context);
        SystemInstance.getInstance().cleanMemberMapping(context);
    }

    /**
     * Copies the credentials, user type and token id, plus the member's user id, role, plan,
     * company, theme, update and language fields, into a fresh MobileMemberMapping wrapped in a
     * new SystemConfig.
     */
    private void saveConfigFile(String userName, String passWord, MemberMapping memberMapping, int userType,
            String tokenId) {
        MobileMemberMapping mobileMemberMapping = new MobileMemberMapping();
        mobileMemberMapping.setUserName(userName);
        mobileMemberMapping.setPassWord(passWord);
        mobileMemberMapping.setUserId(memberMapping.getUserId());
        mobileMemberMapping.setRole(memberMapping.getRole());
        mobileMemberMapping.setUserType(userType);
        mobileMemberMapping.setTokenId(tokenId);
        mobileMemberMapping.setPlanTypeId(memberMapping.getPlanTypeId());
        mobileMemberMapping.setNextPlanTypeId(memberMapping.getNextPlanTypeId());
        mobileMemberMapping.setNextPlanTypeName(memberMapping.getNextPlanTypeName());
        mobileMemberMapping.setCompanyId(memberMapping.getCompanyId());
        mobileMemberMapping.setCompanyName(memberMapping.getCompanyName());
        mobileMemberMapping.setThemeId(memberMapping.getThemeId());
        mobileMemberMapping.setUpdateId(memberMapping.getUpdateId());
        mobileMemberMapping.setLang(memberMapping.getLang());

        SystemConfig systemConfig = new SystemConfig();
        systemConfig.setMobileMemberMapping(mobileMemberMapping);

        try {
            // A write failure is only printed; the member is still cached and the token request is
            // still made.
            FileUtil.writeObject(context, Config.SYSTEM_FILE_CONFIG, systemConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SystemInstance.getInstance().setMemberMapping(context, memberMapping);

        // update notification key
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // If Firebase can't supply an instance id, nothing is sent and the failure
                        // is not logged.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult().getToken();

                        // The user id comes from the stored system config rather than from
                        // memberMapping, so it reflects whatever the config holds when this
                        // callback runs.
                        int userId = SystemInstance.getInstance()
                                .getSystemConfig(FacebookSdk.getApplicationContext()).getMobileMemberMapping()
                                .getUserId();
                        APIClient apiClient = new APIClient(FacebookSdk.getApplicationContext());

                        String url = String.format("%s/notification/registor/%s?token=%s&user_id=%d", "https://api.example/api",
                                SystemInstance.getInstance().getCompanyId(FacebookSdk.getApplicationContext()), token,
                                userId);
                        // APIClient.get sends only when a network is available; offline, no
                        // handler method fires and the token stays unregistered.
                        apiClient.get(url, null, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Log.d("nsc", new String(responseBody));
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                    Throwable error) {
                                // responseBody can be null on failure, so the error itself is
                                // logged in that case.
                                Log.d("nsc", responseBody != null ? new String(responseBody) : String.valueOf(error));
                            }

                        });

                    }
                });
    }

    /**
     * Unlike loginProcess, this does not clear the previous user's data. It also stores fewer
     * fields than saveConfigFile: name, password, user id, role, user type, token id and company.
     * The theme id goes instead into a new OfflineMapping saved through OffLineSystem, the same
     * class ThemeHelper.getTheme reads its theme id from.
     */
    public void newLogin(String userName, String passWord, MemberMapping memberMapping, int userType, String tokenId) {
        MobileMemberMapping mobileMemberMapping = new MobileMemberMapping();
        mobileMemberMapping.setUserName(userName);
        mobileMemberMapping.setPassWord(passWord);
        mobileMemberMapping.setUserId(memberMapping.getUserId());
        mobileMemberMapping.setRole(memberMapping.getRole());
        mobileMemberMapping.setUserType(userType);
        mobileMemberMapping.setTokenId(tokenId);
        mobileMemberMapping.setCompanyId(memberMapping.getCompanyId());
        mobileMemberMapping.setCompanyName(memberMapping.getCompanyName());

        SystemConfig systemConfig = new SystemConfig();
        systemConfig.setMobileMemberMapping(mobileMemberMapping);

        try {
            FileUtil.writeObject(context, Config.SYSTEM_FILE_CONFIG, systemConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SystemInstance.getInstance().setMemberMapping(context, memberMapping);
        // the new shop's theme, as the name/password login keeps it
        OfflineMapping offlineMapping = new OfflineMapping();
        offlineMapping.setThemeId(memberMapping.getThemeId());
        OffLineSystem.getInstance().saveConfig(context, offlineMapping);

        // update notification key
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                    // Same token registration as in saveConfigFile: stop if Firebase fails,
                    // otherwise read the user id from the stored config and send it with the
                    // token.
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String token = task.getResult().getToken();

                        int userId = SystemInstance.getInstance()
                                .getSystemConfig(FacebookSdk.getApplicationContext()).getMobileMemberMapping()
                                .getUserId();
                        APIClient apiClient = new APIClient(FacebookSdk.getApplicationContext());

                        String url = String.format("%s/notification/registor/%s?token=%s&user_id=%d", "https://api.example/api",
                                SystemInstance.getInstance().getCompanyId(FacebookSdk.getApplicationContext()), token,
                                userId);
                        apiClient.get(url, null, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                Log.d("nsc", new String(responseBody));
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                    Throwable error) {
                                Log.d("nsc", responseBody != null ? new String(responseBody) : String.valueOf(error));
                            }

                        });
                    }
                });
    }

}
