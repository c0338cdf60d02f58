/*
 * Lets the member pick a language. onCreate shows a loading state and binds an empty list to
 * EditProfileDetailListAdapter. It then fetches the supported languages from the langsupport
 * endpoint, parses the JSON "data" array into SetupMapping objects, appends them to that same list
 * and notifies the adapter. Save stores the adapter's language locally through
 * SystemInstance.writeLang, posts the selected lang_id to updatelang for the company, and opens
 * MainActivity on success. attachBaseContext applies the language saved in the system config, if
 * any, before the activity is created.
 */
package nsc.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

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

import nsc.commonbean.myapp.SetupMapping;
import nsc.myapp.adapter.EditProfileDetailListAdapter;
import nsc.myapp.bean.ProfilePropertyBean;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.MyContextWrapper;
import nsc.myapp.util.RequestUtil;

public class EditProfileDetailListActivity extends BaseActivity {
    @BindView(R.id.edit_profile_list)
    ListView editList;

    @BindView(R.id.edit_profile_detail_list_save_btn)
    Button btnSave;

    /**
     * The same list instance is shared with the adapter. It must be filled in place, as addAll
     * does; assigning a new list here would leave the adapter showing the old one.
     */
    private List<SetupMapping> data;
    private ProfilePropertyBean mapping;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                startActivity(new Intent(this, MemberDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MemberDetailActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_edit_profile_detail_list);
        createHeader();
        // Loading starts before the fetch, and both the success and failure callbacks end it.
        startLoading();
        ButterKnife.bind(this);


        data = new ArrayList<SetupMapping>();
        final EditProfileDetailListAdapter adapter = new EditProfileDetailListAdapter(EditProfileDetailListActivity.this, data);
        editList.setAdapter(adapter);

        // Sent with null params, so unlike the save request it carries no authentication fields.
        new APIClient(this).post(String.format("%s/setup/langsupport", "https://acmehub.example/api"), null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode rootNode = mapper.readTree(new String(responseBody));
                    // at() takes a JSON Pointer, so "/data" is the top-level "data" member of the
                    // response.
                    JsonNode dataNode = rootNode.at("/data");
                    // The node is turned back into text so Jackson can bind it to
                    // List<SetupMapping>. The TypeReference keeps the element type, which a plain
                    // List class literal would lose.
                    List<SetupMapping> mappings = mapper.readValue(dataNode.toString(),
                            new TypeReference<List<SetupMapping>>() {
                            });

                    data.addAll(mappings);

                    adapter.notifyDataSetChanged();

                } catch (IOException e) {
                    // A parse failure is only logged: the list keeps its current contents and the
                    // adapter is not notified.
                    e.printStackTrace();
                }

                // Sits outside the try, so loading ends even when parsing failed.
                stopLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                stopLoading();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoading();
                try {
                    // If writing the language fails, the failure is only logged and the server
                    // update below is still sent.
                    SystemInstance.getInstance().writeLang(getApplicationContext(), adapter.getLang());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                APIClient client = new APIClient(getApplicationContext());
                RequestParams params = RequestUtil.createAuthenRequest(getApplicationContext());
                // lang_id comes from the adapter's current selection, which is read separately
                // from the getLang value stored above.
                params.put("lang_id", adapter.getSelectionLang());
                client.post(String.format("%s/member/updatelang/%s",
                        "https://acmehub.example/api", SystemInstance.getInstance().getCompanyId(getApplicationContext())), params,
                        new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        stopLoading();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        stopLoading();
                        Toast.makeText(EditProfileDetailListActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Each level of the config is null-checked before the language is read. If the config, its
        // member mapping or its language is null, the base context is used unwrapped. Otherwise
        // the context is wrapped with that language.
        if (SystemInstance.getInstance().getSystemConfig(newBase) != null && SystemInstance.getInstance().getSystemConfig(newBase).getMobileMemberMapping() != null && SystemInstance.getInstance().getSystemConfig(newBase).getMobileMemberMapping().getLang() != null) {
            super.attachBaseContext(MyContextWrapper.wrap(newBase, SystemInstance.getInstance().getSystemConfig(newBase).getMobileMemberMapping().getLang()));
        } else {
            super.attachBaseContext(newBase);
        }
    }
}
