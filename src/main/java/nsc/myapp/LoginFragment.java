/*
 * Runs a sign-in screen with three panels selected by tab buttons: sign in with a user name and
 * password or with Facebook, register as a member of a chosen shop, or create a new shop. Each
 * form posts to the backend through APIClient, and the JSON reply is read with Jackson. checkLogin
 * decides whether the reply is an error. A successful reply goes through saveConfigFile, which
 * stores the member locally, registers the Firebase device token and opens the next activity. The
 * callbacks share companyListUser, companyList and the fb* fields. onCreateView must run first,
 * because it creates mCallbackManager, which onActivityResult uses.
 */
package nsc.myapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.MemberMapping;
import nsc.commonbean.myapp.OfflineMapping;
import nsc.commonbean.myapp.SetupMapping;
import nsc.commonbean.myapp.TinyCompanyMapping;
import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.bean.SystemConfig;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.OffLineSystem;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.FileUtil;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.PermissionUtil;
import nsc.myapp.util.RandomUtil;
import nsc.myapp.util.RunTimeLog;

public class LoginFragment extends BaseFragment {
    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Created in onCreateView and fed by onActivityResult, so the Facebook login result reaches
     * the callback registered on the login button; it is null until the view has been created.
     */
    private CallbackManager mCallbackManager;
    /**
     * Kept in a field so the anonymous tracker can stop itself after it reports the first profile.
     */
    private ProfileTracker mProfileTracker;
    /**
     * Request code passed with the storage permission request in saveConfigFile.
     */
    private int REQUEST_PERMISSION_CODE = 123;
    /**
     * The three tab buttons: index 0 is login, 1 is register, 2 is create store, matching the
     * panel indexes used by layoutChange.
     */
    Button[] menuList = new Button[3];
    /**
     * Activity class name, relative to Config.PACKAGE_NAME, that saveConfigFile opens after a
     * non-Facebook login; it is read from the "forward_page" argument.
     */
    private String forwardPage = "";
    /**
     * Optional "action" argument, copied as an extra onto the intent of the next activity.
     */
    private String action = null;
    /**
     * Shops offered in the register spinner, filled by findCompanyNameAPI in the same order as the
     * spinner entries, so a spinner position indexes this list directly.
     */
    private List<TinyCompanyMapping> companyList;
    private List<SetupMapping> packageMappingList;
    /**
     * Shops returned when a login reply has status -1, meaning the user name exists in several
     * shops. While it is non-empty, the next login press sends select_company=yes and the id of
     * the shop chosen in selectCompany.
     */
    private List<TinyCompanyMapping> companyListUser = new ArrayList<TinyCompanyMapping>();
    /**
     * Row holding the selectCompany spinner; it is shown only after a status -1 login reply and
     * hidden on any other reply.
     */
    @BindView(R.id.company_user_dup)
    LinearLayout companyDupUser;
    @BindView(R.id.reg_company_list_layout)
    LinearLayout companyListLayout;
    @BindView(R.id.registor_create_store)
    LinearLayout createStoreLayout;
    @BindView(R.id.select_company)
    Spinner selectCompany;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle rather than in fields, so onCreate can read them
     * back when the framework recreates the fragment.
     */
    public static LoginFragment newInstance(String param1, String param2) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Hands the result to the Facebook CallbackManager, which passes the login outcome to the
     * FacebookCallback registered in onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Binding must come before the next lines, which use the @BindView fields.
        ButterKnife.bind(this,view);
        // The fragment object can outlive its view, so a shop list left from an earlier status -1
        // reply is dropped here; otherwise the next login would take the multi-shop branch while
        // its spinner is hidden.
        companyListUser.clear();
        companyListLayout.setVisibility(View.VISIBLE);
        final Bundle bundle = getArguments();
        if(bundle != null) {
            forwardPage = bundle.getString("forward_page");
            if(bundle.getString("action") != null){
                action = bundle.getString("action");
            }
        }
        setUp(view);
        stopLoading();
        // The screen always opens on the login panel (index 0).
        setUpMenuCreateAccount(view, 0);

        //facebook key hash
        try {
            // Computes a SHA digest of each signing certificate of the app package, Base64-encodes
            // it and logs it. This is the key hash Facebook login checks against. Both lookup
            // exceptions are swallowed so that building the view continues.
            PackageInfo info = view.getContext().getPackageManager().getPackageInfo(
                    Config.PACKAGE_NAME,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                RunTimeLog.logDb(FacebookSdk.getApplicationContext(),"facebook_hashtag",keyHash);
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // Captured by the Facebook callback and the login handler, which show server error
        // messages in it.
        TextView loginErrorMessage = view.findViewById(R.id.login_error_message);


        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        // Clearing the current token and profile makes every visit start without a Facebook
        // session, so a login always goes through the callback below.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        FacebookSdk.setIsDebugEnabled(true);
        mCallbackManager = CallbackManager.Factory.create();

        LoginButton loginButton = (LoginButton) view.findViewById(R.id.login_button);
        // Tying the button to this fragment makes the login activity result come back to this
        // fragment's onActivityResult.
        loginButton.setFragment(this);
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Drops any previously stored user data before the new Facebook identity is
                // processed.
                deleteAllUserFile();
                Log.i("test", "facebook login...");
                final AccessToken token = loginResult.getAccessToken();
                String accessToken = token.getToken();
                final Profile profile = Profile.getCurrentProfile();
                // Right after login the profile may not be loaded yet. The tracker waits for the
                // first profile change, passes the new profile on and stops tracking, so
                // facebookLoginProcess runs only once per login.
                if(profile == null){
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile profile, Profile currentProfile) {
                            facebookLoginProcess(token, currentProfile,loginErrorMessage);
                            mProfileTracker.stopTracking();
                        }
                    };
                    mProfileTracker.startTracking();
                }else{
                    facebookLoginProcess(token,profile,loginErrorMessage);
                }
            }

            @Override
            public void onCancel() {
                Log.i("test", "on calcel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.i("test", exception.toString());
            }
        });

        //start login

        final EditText userName = (EditText) view.findViewById(R.id.login_user_name);
        final EditText passWord = (EditText) view.findViewById(R.id.login_pass_word);
        Button saveLogin = (Button) view.findViewById(R.id.btn_save_login);
        saveLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checks run in order and stop at the first empty field; setError marks that
                // field, and no request is sent.
                if (userName.getText().length() == 0) {
                    userName.setError(getResources().getString(R.string.please_fill_username));
                } else if (passWord.getText().length() == 0) {
                    passWord.setError(getResources().getString(R.string.please_fill_password));
                } else {

                    startLoading();

                    String companyId;
                    RequestParams params = new RequestParams();
                    // A non-empty companyListUser means an earlier reply listed several shops, and
                    // the spinner was built from that same list, so its position picks the
                    // matching shop. For example, if the list holds shops with ids 5 and 9 and the
                    // second is chosen, the URL ends in /member/login/9.
                    if(companyListUser.size() > 0){
                        params.add("select_company","yes");
                        int selectIndex = selectCompany.getSelectedItemPosition();
                        companyId = ""+companyListUser.get(selectIndex).getId();
                    }else{
                        params.add("select_company","no");
                        // Normal case: log in to the shop configured on the device.
                        companyId = SystemInstance.getInstance().getCompanyId(getContext());
                    }

                    APIClient client = new APIClient(v.getContext());
                    final String URL = String.format("%s/member/login/%s", "https://backend.example/api",companyId);


                    params.add("user_name", userName.getText().toString());
                    params.add("pass_word", passWord.getText().toString());

                    client.post(URL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            startLoading();
                        }

                        @Override
                        public void onFinish() {
                            stopLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                JsonNode jsonNode = mapper.readTree(new String(responseBody));
                                // Status -1 does not finish the login: it fills the shop spinner
                                // and shows it, and the user must press save again. Any other
                                // status goes to loginProcess, where checkLogin treats status 1 or
                                // more as an error.
                                int status = jsonNode.at("/status").asInt();
                                if(status == -1){
                                    //multiple company for this user
                                    companyDupUser.setVisibility(View.VISIBLE);

                                    List<String> companyNames = new ArrayList<String>();
                                    JsonNode rootNode = mapper.readTree(new String(responseBody));
                                    JsonNode listNode = rootNode.at("/data");
                                    // Replacing the list is what switches the next press into the
                                    // select_company=yes branch.
                                    companyListUser = mapper.readValue(listNode.toString(), new TypeReference<List<TinyCompanyMapping>>(){});
                                    for(int i=0;i<companyListUser.size();i++){
                                        companyNames.add(companyListUser.get(i).getCompanyName());
                                    }
                                    ArrayAdapter aa = new ArrayAdapter(getContext(),R.layout.row_registor_company_layout,companyNames);
                                    selectCompany.setAdapter(aa);
                                }else{
                                    companyDupUser.setVisibility(View.GONE);
                                    // userType 1 marks a password login, which has no token id.
                                    loginProcess(responseBody,userName.getText().toString(),passWord.getText().toString(),loginErrorMessage, 1,null);
                                }

                                stopLoading();
                            }catch (IOException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Logs the body when there is one, otherwise the error, then stops the
                            // spinner and shows a generic error toast.
                            Log.v("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                            stopLoading();
                            Toast.makeText(v.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        //end login


        //start registor
        final EditText regUserName = view.findViewById(R.id.reg_user_name);
        final EditText email = view.findViewById(R.id.reg_email);
        final EditText regPassword1 = view.findViewById(R.id.reg_password_1);
        final EditText regPassword2 = view.findViewById(R.id.reg_password_2);
        final TextView registorErrorMessage = view.findViewById(R.id.registor_error_message);
        final Spinner companySelect = view.findViewById(R.id.reg_company_list);


        Button btnSaveRegistor = view.findViewById(R.id.btn_save_registor);
        btnSaveRegistor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Checks stop at the first failing field: user name, email pattern, password, then
                // whether a shop is selected.
                if (regUserName.getText().length() == 0) {
                    regUserName.setError(getResources().getString(R.string.please_fill_username));
                }else if (!isValidEmailAddress(email.getText().toString())) {
                    email.setError(getResources().getString(R.string.please_fill_correct_email));
                } else if (regPassword1.getText().length() == 0) {
                    regPassword1.setError(getResources().getString(R.string.please_fill_password));
                } else if (companySelect.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
                    // the shop list has not loaded (or its request failed): no shop to register in
                    Toast.makeText(v.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                } else {
                    startLoading();
                    APIClient client = new APIClient(v.getContext());
                    RequestParams params = new RequestParams();
                    // Spinner positions line up with companyList because findCompanyNameAPI adds
                    // names in list order. For example, position 2 posts to the id of
                    // companyList.get(2).
                    final String URL = String.format("%s/member/registor/%s", "https://backend.example/api", companyList.get(companySelect.getSelectedItemPosition()).getId());
                    params.add("user_name", regUserName.getText().toString());
                    params.add("email", email.getText().toString());
                    params.add("pass_word", regPassword1.getText().toString());

                    client.post(URL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            startLoading();
                        }

                        @Override
                        public void onFinish() {
                            stopLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // A null result means success: status below 1, or a body that could
                            // not be parsed.
                            String errorMessage = checkLogin(responseBody);
                            if (errorMessage == null) {
                                deleteAllUserFile();
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    JsonNode rootNode = mapper.readTree(new String(responseBody));
                                    // A registration reply holds the member directly under /data,
                                    // while a login reply nests it under /data/member.
                                    JsonNode memberNode = rootNode.at("/data");
                                    MemberMapping memberMap = mapper.readValue(memberNode.toString(), new TypeReference<MemberMapping>() {
                                    });
                                    // Registration stores the entered user name and first password
                                    // with userType 1 and no token id.
                                    saveConfigFile(regUserName.getText().toString(), regPassword1.getText().toString(), memberMap,1,null);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The server's message is shown under the register form, and
                                // nothing is stored.
                                registorErrorMessage.setVisibility(View.VISIBLE);
                                registorErrorMessage.setText(errorMessage);
                            }
                            stopLoading();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                }
            }
        });
        //end registor

        //start createstore
        final EditText companyName = view.findViewById(R.id.company_name);
        final EditText adminUserName = view.findViewById(R.id.admin_user_name);
        final EditText adminPassword = view.findViewById(R.id.admin_password_1);
        final Spinner packageList = view.findViewById(R.id.package_list);


        Button btnRegistorStore = (Button) view.findViewById(R.id.btn_save_store);
        btnRegistorStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (companyName.getText().length() == 0) {
                    companyName.setError(getResources().getString(R.string.please_fill_company));
                } else if (adminUserName.getText().length() == 0) {
                    adminUserName.setError(getResources().getString(R.string.please_fill_username));
                } else if (adminPassword.getText().length() == 0) {
                    adminPassword.setError(getResources().getString(R.string.please_fill_password));
                } else {
                    // Validation matches the other forms: the first empty field gets an inline
                    // error, and no request is sent.
                    startLoading();
                    APIClient client = new APIClient(v.getContext());
                    final String URL = String.format("%s/company/create", "https://backend.example/api");
                    RequestParams params = new RequestParams();

                    params.add("company_name", companyName.getText().toString());
                    params.add("user_name", adminUserName.getText().toString());
                    params.add("pass_word", adminPassword.getText().toString());
                    // The package, plan and buy-status ids are fixed strings rather than values
                    // read from the form.
                    params.add("package_id", "1");
                    params.add("plan_id", "1");
                    params.add("buy_status_id", "1");

                    // This handler has no onStart or onFinish overrides, so each outcome stops the
                    // loading indicator itself.
                    client.post(URL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Same success path as registration: clear the old user data, read the
                            // member from /data and store it with userType 1.
                            String errorMessage = checkLogin(responseBody);
                            if (errorMessage == null) {
                                deleteAllUserFile();
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    JsonNode rootNode = mapper.readTree(new String(responseBody));
                                    JsonNode memberNode = rootNode.at("/data");
                                    MemberMapping memberMap = mapper.readValue(memberNode.toString(), new TypeReference<MemberMapping>() {
                                    });
                                    saveConfigFile(adminUserName.getText().toString(), adminPassword.getText().toString(), memberMap,1,null);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            stopLoading();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Log.v("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                            stopLoading();
                        }
                    });
                }
            }

        });
        //end createstore
        return view;
    }

    /**
     * Sends the Facebook user id as token_id with user_type 2, plus the first and full names, to
     * the login endpoint of the configured shop. The random five-character r parameter makes every
     * request URL different. The reply goes to loginProcess. Separately, the profile picture is
     * loaded into target, which uploads it.
     */
    private void facebookLoginProcess(AccessToken token, Profile profile, TextView loginErrorMessage) {

        final Profile finalProfile = profile;

        final String userId = token.getUserId();
        // Kept in fields because target reads them later, when Picasso delivers the picture
        // asynchronously.
        fbUserId = userId;
        fbProfileName = profile.getFirstName();
        fbFullName = profile.getName();
        APIClient client = new APIClient(getContext());
        final String URL = String.format("%s/member/login/%s?r=%s", "https://backend.example/api", SystemInstance.getInstance().getCompanyId(FacebookSdk.getApplicationContext()), RandomUtil.randomString(5));
        RequestParams params = new RequestParams();

        params.put("user_type", "2");
        params.put("token_id", userId);
        params.put("social_name", fbProfileName);
        params.put("full_name", fbFullName);
        Uri img = profile.getProfilePictureUri(200,200);

        client.post(URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("test",new String(responseBody));
                // Uses the Facebook first name as the stored user name, no password, userType 2
                // and the Facebook user id as token id. saveConfigFile then opens the
                // shop-selection activity.
                loginProcess(responseBody,finalProfile.getFirstName(),null,loginErrorMessage,2,userId);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                Toast.makeText(FacebookSdk.getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        });

        //save profile for company
        try {
            // The object is built only to check that the picture URI forms a valid URL; a
            // MalformedURLException skips the Picasso load.
            new URL(Profile.getCurrentProfile().getProfilePictureUri(200,200).toString());
            // Picasso holds targets weakly, so the target is a field of the fragment rather than a
            // local object that could be collected before the picture arrives.
            Picasso.with(FacebookSdk.getApplicationContext()).load(profile.getProfilePictureUri(200,200)).into(target);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared end of password and Facebook login. checkLogin screens out error replies. On success,
     * earlier user data is cleared, the member is read from /data/member, and saveConfigFile
     * stores it and moves on. On error, the message is shown in loginErrorMessage.
     */
    private void loginProcess(byte[] body,String username, String password, TextView loginErrorMessage, int userType, String userId) {
        String errorMessage = checkLogin(body);
        if (errorMessage == null) {
            //delete file all member
            deleteAllUserFile();

            ObjectMapper mapper = new ObjectMapper();
            try {
                JsonNode rootNode = mapper.readTree(new String(body));
                JsonNode memberNode = rootNode.at("/data/member");
                JsonNode menuProgramNode = rootNode.at("/data/program");
                MemberMapping memberMap = mapper.readValue(memberNode.toString(), new TypeReference<MemberMapping>() {});

                saveConfigFile(username, password, memberMap, userType,userId);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            loginErrorMessage.setVisibility(View.VISIBLE);
            loginErrorMessage.setText(errorMessage);
        }
        stopLoading();
    }


    /**
     * Each call rebinds all three tab buttons, whose tags carry their index. A click calls this
     * method again with that index. Setting a listener replaces the old one, so repeated calls do
     * not stack handlers.
     */
    private void setUpMenuCreateAccount(final View frameView, int index) {
        menuList[0] = (Button) frameView.findViewById(R.id.btn_login);
        menuList[0].setTag(0);
        menuList[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (Integer) view.getTag();
                setUpMenuCreateAccount(frameView, tag);

            }
        });

        menuList[1] = (Button) frameView.findViewById(R.id.btn_registor);
        menuList[1].setTag(1);
        menuList[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (Integer) view.getTag();
                setUpMenuCreateAccount(frameView, tag);
            }
        });

        menuList[2] = (Button) frameView.findViewById(R.id.btn_create_store);
        // The create-store tab is made visible on every call.
        menuList[2].setVisibility(View.VISIBLE);
        menuList[2].setTag(2);
        menuList[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (Integer) view.getTag();
                setUpMenuCreateAccount(frameView, tag);
            }
        });

        layoutChange(frameView, index);


        // Every tab is reset to white before the selected one is coloured, so exactly one tab is
        // highlighted.
        for (int i = 0; i < menuList.length; i++) {
            menuList[i].setBackgroundResource(R.color.background_white);
        }
        menuList[index].setBackgroundResource(R.color.colorPrimary);

        // For example, tapping the register tab (tag 1) shows registor_layout, highlights
        // menuList[1] and reloads the shop list. The list is fetched again each time that tab is
        // chosen.
        if(index == 1){
            findCompanyNameAPI(frameView);
        }
    }

    /**
     * Fetches all shop names for the register spinner. The adapter, backed by an empty list, is
     * attached first, so the spinner has no selection until the reply arrives. That is the state
     * the register button's INVALID_POSITION check looks for.
     */
    private void findCompanyNameAPI(final View v) {
        startLoading();

        final List<String> companyDisplay = new ArrayList<String>();
        final ArrayAdapter itemAdapter = new ArrayAdapter(getContext(), R.layout.row_registor_company_layout, companyDisplay);
        Spinner companyListArray = (Spinner) v.findViewById(R.id.reg_company_list);
        companyListArray.setAdapter(itemAdapter);

        APIClient client = new APIClient(getContext());
        final String URL = String.format("%s/company/findname", "https://backend.example/api");

        client.post(URL, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // JSONReader reads the list at path $.data. The names are then appended in
                    // list order, which keeps spinner positions aligned with companyList.
                    companyList = JSONReader.readData(new String(responseBody), "$.data", new TypeReference<List<TinyCompanyMapping>>() {
                    });
                    for (TinyCompanyMapping tinyMapping : companyList) {
                        companyDisplay.add(tinyMapping.getCompanyName());
                    }
                    itemAdapter.notifyDataSetChanged();

                    stopLoading();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the spinner stays empty, so registration stays blocked until the tab
                // is chosen again.
                stopLoading();
                Toast.makeText(v.getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Clears the stored menu program, the sell process and the member mapping through
     * SystemInstance, so data from the previous user does not carry over to the new login.
     */
    private void deleteAllUserFile() {
        SystemInstance.getInstance().cleanMenuProgram(FacebookSdk.getApplicationContext());
        SystemInstance.getInstance().clearSellProcess(FacebookSdk.getApplicationContext()); //clear sell process
        SystemInstance.getInstance().cleanMemberMapping(FacebookSdk.getApplicationContext());
    }


    /**
     * Hides all three panels, then shows the one at the index: 0 login, 1 register, 2 create
     * store. The tab tags only ever pass 0 to 2.
     */
    private void layoutChange(View frameView, int index) {
        LinearLayout[] layoutView = new LinearLayout[3];
        layoutView[0] = (LinearLayout) frameView.findViewById(R.id.login_layout);
        layoutView[1] = (LinearLayout) frameView.findViewById(R.id.registor_layout);
        layoutView[2] = (LinearLayout) frameView.findViewById(R.id.registor_create_store);
        for (int i = 0; i < layoutView.length; i++) {
            layoutView[i].setVisibility(View.GONE);
        }
        layoutView[index].setVisibility(View.VISIBLE);

    }

    public boolean isValidEmailAddress(String email) {
        String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(regex);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Returns the server's message when the status is 1 or more, and null otherwise. A missing
     * status reads as 0 through path().asInt(), and a parse failure also returns null, so both
     * count as success. For example, {"status":1,"message":"x"} gives "x", while {"status":0}
     * gives null.
     */
    public String checkLogin(byte[] json) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode jsonNode = mapper.readTree(new String(json));

            int status = jsonNode.path("status").asInt();
            String message = jsonNode.path("message").asText();
            if(status >= 1){
                return jsonNode.path("message").asText();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls the host only when a listener is set; onDetach clears it, so a detached host is never
     * called.
     */
    private void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Written by facebookLoginProcess and read by target when the profile picture has been loaded.
     */
    private String fbUserId;
    private String fbProfileName = null;
    private String fbFullName = null;

    /**
     * Writes the loaded picture to a file through ImageToFileUtil and posts it, with the Facebook
     * token id, user_type 2 and the names, to the upload endpoint of the configured shop. The
     * reply is only logged, and a failed load does nothing.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                File[] file = new File[1];
                file[0] = ImageToFileUtil.createFile(bitmap, FacebookSdk.getApplicationContext());

                APIClient client = new APIClient(getContext());
                final String URL = String.format("%s/member/uploadprofile/%s?r=%s", "https://backend.example/api", SystemInstance.getInstance().getCompanyId(FacebookSdk.getApplicationContext()), RandomUtil.randomString(5));
                RequestParams params = new RequestParams();
                params.put("token_id",fbUserId);
                params.put("user_type",2);
                // The one-element file array is sent under the "file" key alongside the text
                // fields.
                params.put("file",file);
                params.put("social_name",fbProfileName);
                params.put("full_name",fbFullName);

                client.post(URL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("test",new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.i("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Stores the loaded shop image as "company.png" through FileUtil, for offline use. It is kept
     * in a field for the same weak-reference reason as target.
     */
    private Target companyImageProfile = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.i("test","update company image");
            if(bitmap != null){
                //save for offline search company profile
                FileUtil.saveLocal(getContext(),bitmap,"company.png");
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Loads the shop resource with the given id, for the configured company, into
     * companyImageProfile.
     */
    private void updateCompanyImage(String resourceId){
        Picasso.with(getContext()).load(String.format("%s/resource/resource?company_id=%s&resource_id=%s","https://backend.example/api",SystemInstance.getInstance().getCompanyId(getContext()),resourceId)).into(companyImageProfile);
    }

    /**
     * Steps run in order. Request storage permission without waiting for the answer. Copy the
     * member and login details into a MobileMemberMapping. Write it inside a SystemConfig to
     * Config.SYSTEM_FILE_CONFIG. Set the member on SystemInstance. Save an OfflineMapping. Fetch
     * the shop image. Register the Firebase token. Open the next activity.
     */
    private void saveConfigFile(String username, String password, MemberMapping member, int userType, String tokenId) {

        //save member file
        String PERMISSION_STRING = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionUtil permissionUtil = new PermissionUtil();
        permissionUtil.requestPermission(getActivity(), new String[]{PERMISSION_STRING}, REQUEST_PERMISSION_CODE);

        //save member Bean
        MobileMemberMapping mobileMemberMapping = new MobileMemberMapping();
        // The password is stored as entered; for a Facebook login it is null, and tokenId holds
        // the Facebook user id.
        mobileMemberMapping.setUserName(username);
        mobileMemberMapping.setPassWord(password);
        mobileMemberMapping.setUserId(member.getUserId());
        mobileMemberMapping.setRole(member.getRole());
        mobileMemberMapping.setUserType(userType);
        mobileMemberMapping.setTokenId(tokenId);
        mobileMemberMapping.setPlanTypeId(member.getPlanTypeId());
        mobileMemberMapping.setNextPlanTypeId(member.getNextPlanTypeId());
        mobileMemberMapping.setNextPlanTypeName(member.getNextPlanTypeName());
        mobileMemberMapping.setCompanyId(member.getCompanyId());
        mobileMemberMapping.setCompanyName(member.getCompanyName());
        mobileMemberMapping.setThemeId(member.getThemeId());
        mobileMemberMapping.setUpdateId(member.getUpdateId());
        mobileMemberMapping.setLang(member.getLang());


        SystemConfig memberConfig = new SystemConfig();
        memberConfig.setMobileMemberMapping(mobileMemberMapping);
        try {
            // A write failure is only printed, and the remaining steps still run.
            FileUtil.writeObject(getContext(), Config.SYSTEM_FILE_CONFIG, memberConfig);
        } catch (IOException e) {
            e.printStackTrace();
        }

        SystemInstance.getInstance().setMemberMapping(getContext(), member);

        OfflineMapping mapping = new OfflineMapping();
        // The literal string "null" from the server is stored as no splash resource; any other
        // value, including a Java null, is copied as is.
        if("null".equals(member.getUpdateId())){
            mapping.setSplashResourceId(null);
        }else{
            mapping.setSplashResourceId(member.getUpdateId());
        }

        mapping.setThemeId(member.getThemeId());

        OffLineSystem.getInstance().saveConfig(FacebookSdk.getApplicationContext(), mapping);

        if (mobileMemberMapping.getUpdateId() != null) {
            updateCompanyImage(mobileMemberMapping.getUpdateId());
        }

        //notification register device token
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult().getToken();
                int userId = SystemInstance.getInstance().getSystemConfig(FacebookSdk.getApplicationContext()).getMobileMemberMapping().getUserId();
                final APIClient client = new APIClient(FacebookSdk.getApplicationContext());
                final String CHECK_URL = String.format("%s/notification/registor/%s?token=%s&user_id=%d", "https://backend.example/api", SystemInstance.getInstance().getCompanyId(FacebookSdk.getApplicationContext()), token, userId);
                client.get(CHECK_URL, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d("nsc", new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d("nsc", responseBody != null ? new String(responseBody) : String.valueOf(error));
                    }
                });
            }
        });

        // open the activity named by forward_page inside the app package (a token login first confirms or chooses its shop)
        String fullClassName = String.format("%s.%s", Config.PACKAGE_NAME, userType == 2 ? "activity.company.TokenSelectCompanyActivity" : forwardPage);
        // Reflection opens the activity; if the class name does not resolve, the error is printed
        // and the user stays on this screen. The "action" extra is added only when the fragment
        // received one.
        try {
            Class c = Class.forName(fullClassName);
            Intent i = new Intent(getContext(), c);
            if (action != null) {
                i.putExtra("action", action);
            }
            startActivity(i);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
