/*
 * Shows the member's profile properties (full name, about text and language) as rows in a list
 * backed by EditProfileAdapter. The profile comes from a UserProfileMapping in the launching
 * intent's extras under "mapping". When there are no extras, it comes from a POST to the backend's
 * detail-profile endpoint for the current company id, parsed from the response's "data" member.
 * Both paths end in toForm, which turns the mapping into rows and sets them on the bound list
 * view. The toolbar home button and back both return to MemberActivity.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nsc.commonbean.myapp.usercontent.UserProfileMapping;
import nsc.myapp.adapter.EditProfileAdapter;
import nsc.myapp.bean.ProfilePropertyBean;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class MemberDetailActivity extends BaseActivity {

    @BindView(R.id.profile_list_view)
    ListView profileListView;

    /**
     * The profile shown by toForm. It is set either from the extras or from the network response
     * before toForm reads it.
     */
    private UserProfileMapping mapping;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
        // The toolbar home button returns to MemberActivity, clearing the screens above it, and
        // finishes this screen.
        case android.R.id.home:  // handle close button click here
            startActivity(new Intent(MemberDetailActivity.this, MemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
          return true;
        default:
          return super.onOptionsItemSelected(item);
      }
    }

    @Override
    public void onBackPressed() {
        // back returns to the member screen, clearing the screens above it, and finishes this one
        startActivity(new Intent(MemberDetailActivity.this, MemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_member_detail);
        createHeader();
        stopLoading();

        // Binding runs after setContentView so that profileListView can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // Any extras bundle takes this path. The value under "mapping" is cast to
        // UserProfileMapping, so the sender must have stored that type.
        if (extras != null) {
            mapping = (UserProfileMapping) extras.get("mapping");
            toForm();
        } else {

            // The loading indicator started here is stopped in both onSuccess and onFailure.
            startLoading();
            APIClient client = new APIClient(this);
            String domain = "https://backend.example/api";
            // The endpoint is the detail-profile path followed by the company id, e.g. company id
            // 42 gives .../usercontent/detailprofile/42.
            String url = String.format("%s/usercontent/detailprofile/%s", domain, SystemInstance.getInstance().getCompanyId(this));
            RequestParams postParams = RequestUtil.createAuthenRequest(this);

            client.post(url, postParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // The profile is under the top-level "data" member, picked with a JSON
                        // Pointer. It is serialised back to text and read again as
                        // UserProfileMapping.
                        JsonNode actualObj = mapper.readTree(new String(responseBody));
                        JsonNode data = actualObj.at("/data");
                        mapping = mapper.readValue(data.toString(), new TypeReference<UserProfileMapping>() {
                        });

                        toForm();
                    } catch (IOException e) {
                        // If parsing fails, the stack trace is printed and toForm is skipped, so
                        // the list stays empty. Loading still stops below.
                        e.printStackTrace();
                    }
                    stopLoading();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // On failure only the indicator stops and no form is built.
                    stopLoading();
                }
            });
        }
    }

    /**
     * Builds three rows in a fixed order: full name, about and language. Each ProfilePropertyBean
     * gets a label, the value, a key and a type, either "text" or "list". The rows then replace
     * the list view's adapter.
     */
    private void toForm() {
        List<ProfilePropertyBean> list = new ArrayList<>();
        list.add(new ProfilePropertyBean("Full name", mapping.getFullName(), "full_name", "text"));
        list.add(new ProfilePropertyBean("About", mapping.getProfileTitle(), "about", "text"));

        // When no user locale is stored, the device's language code is shown instead, e.g. "en"
        // when the default locale is English.
        if (mapping.getUserLocale() == null) {
            String locale = Locale.getDefault().getLanguage();
            list.add(new ProfilePropertyBean("Language", locale, "lang", "list"));
        } else {
            list.add(new ProfilePropertyBean("Language", mapping.getUserLocale(), "lang", "list"));
        }

        EditProfileAdapter adapter = new EditProfileAdapter(this, list);
        profileListView.setAdapter(adapter);
    }
}
