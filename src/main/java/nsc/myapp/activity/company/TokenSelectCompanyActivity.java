/*
 * Lets the member tied to the stored token choose which company to register with, then logs them
 * in. onCreate hides every control and posts an authenticated request to token_select_company. The
 * reply's "/data" node becomes the shared mapping field, and its company names fill the spinner.
 * Either the current company is shown with its OK and "select new store" buttons, or the list is
 * shown with its own OK. Both OK buttons pass a company id to clickOk, which registers the token
 * with that company, logs the member in and opens MainActivity.
 */
package nsc.myapp.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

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

import nsc.commonbean.myapp.MemberMapping;
import nsc.commonbean.myapp.TinyCompanyMapping;
import nsc.commonbean.myapp.TokenSelectCompanyMapping;
import nsc.myapp.BaseActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.R;
import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.login.LoginSystem;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class TokenSelectCompanyActivity extends BaseActivity {

    @BindView(R.id.old_company_name) TextView oldCompany;
    @BindView(R.id.btn_select_new_store) Button selectNewStore;
    @BindView(R.id.btn_ok) Button okButton;
    @BindView(R.id.btn_ok_new_store) Button okNewStoreButton;
    @BindView(R.id.company_list) Spinner companyList;
    /**
     * Null until the list request succeeds; the click listeners read it and can only be reached
     * once onSuccess has made their buttons visible.
     */
    private TokenSelectCompanyMapping mapping;
    /**
     * Authenticated parameters built in onCreate and used only for the company list request.
     */
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_token_select_company);
        createHeader();
        startLoading();
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // inflated layout; the view fields are null before this call.
        ButterKnife.bind(this);

        // init
        oldCompany.setVisibility(View.GONE);
        // Every control starts hidden so none can be clicked before the mapping exists; onSuccess
        // decides which set to show.
        okButton.setVisibility(View.GONE);
        selectNewStore.setVisibility(View.GONE);
        companyList.setVisibility(View.GONE);
        okNewStoreButton.setVisibility(View.GONE);

        APIClient client = new APIClient(this);
        params = RequestUtil.createAuthenRequest(this);
        // create adapter
        final List<String> data = new ArrayList<String>();
        // data is the adapter's backing list: onSuccess appends to it in the order of
        // getAllCompany(), so a spinner position is also an index into that list.
        final ArrayAdapter<String> itemAdapter = new ArrayAdapter<String>(this, R.layout.row_registor_company_layout, data);
        companyList.setAdapter(itemAdapter);

        // show the company list to pick a new store
        selectNewStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                companyList.setVisibility(View.VISIBLE);
                okNewStoreButton.setVisibility(View.VISIBLE);
            }
        });

        // click ok
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the company from the loaded mapping: the button is shown only once the list
                // request has named a current company.
                int companyId = mapping.getSelectCompany().getId();
                clickOk(companyId, false);
            }
        });

        //click ok new store
        okNewStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works because the spinner rows were added in the same order as getAllCompany(),
                // e.g. position 2 is the third company in the mapping.
                TinyCompanyMapping selectedCompany = mapping.getAllCompany().get(companyList.getSelectedItemPosition());
                int companyId = selectedCompany.getId();
                clickOk(companyId, true);
            }
        });

        // url
        String url = String.format("%s/member/token_select_company", "https://api.backend.example/api");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                JsonNode result;
                try {
                    // The body is a JSON envelope; only its "/data" node is turned into the
                    // mapping on the next lines.
                    result = objectMapper.readTree(new String(responseBody));
                    TypeReference<TokenSelectCompanyMapping> typeReference = new TypeReference<TokenSelectCompanyMapping>() {
                    };
                    // The "/data" subtree is serialised back to text and read again as a
                    // TokenSelectCompanyMapping.
                    mapping = objectMapper.readValue(result.at("/data").toString(), typeReference);

                    for (TinyCompanyMapping item : mapping.getAllCompany()) {
                        data.add(item.getCompanyName());
                    }
                    // Without this notification the spinner would keep showing the empty list it
                    // was created with.
                    itemAdapter.notifyDataSetChanged();

                    // set company to change if company is not null
                    if (mapping.getSelectCompany() != null) {
                        oldCompany.setVisibility(View.VISIBLE);
                        okButton.setVisibility(View.VISIBLE);
                        selectNewStore.setVisibility(View.VISIBLE);
                        // The list stays hidden here; it appears only after selectNewStore is
                        // clicked.
                        companyList.setVisibility(View.GONE);
                        oldCompany.setText(mapping.getSelectCompany().getCompanyName());
                    } else {
                        // no current company: the list and its own OK button
                        oldCompany.setVisibility(View.GONE);
                        selectNewStore.setVisibility(View.GONE);
                        companyList.setVisibility(View.VISIBLE);
                        okNewStoreButton.setVisibility(View.VISIBLE);
                    }
                } catch (IOException e) {
                    // On a parse error the exception is only printed and every control stays
                    // hidden, but execution still reaches stopLoading below.
                    e.printStackTrace();
                }

                // Ends the loading indicator started in onCreate, after both a parsed reply and a
                // parse error.
                stopLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // After an HTTP failure only the indicator is cleared; the screen keeps all
                // controls hidden.
                stopLoading();
            }
        });
    }

    /**
     * Posts the stored token id to token_registor/{companyId}, reads the reply's "/data" node as a
     * MemberMapping, records the login through LoginSystem and then starts MainActivity.
     */
    private void clickOk(int companyId, boolean isRegistorNewCompany) {
        APIClient client = new APIClient(this);
        // The token id comes from the saved system configuration, not from the authenticated
        // params used for the list.
        MobileMemberMapping systemMapping = SystemInstance.getInstance().getSystemConfig(this).getMobileMemberMapping();
        RequestParams rp = new RequestParams();
        rp.put("token_id", systemMapping.getTokenId());
        String url = "https://api.backend.example/api";
        // For example a companyId of 42 yields ".../member/token_registor/42".
        url = String.format("%s/member/token_registor/%d", url, companyId);
        client.post(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                JsonNode result;
                try {
                    result = objectMapper.readTree(new String(responseBody));
                    TypeReference<MemberMapping> typeReference = new TypeReference<MemberMapping>() {
                    };
                    final MemberMapping memberMapping = objectMapper.readValue(result.at("/data").toString(), typeReference);

                    final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // The login is recorded before MainActivity is started, using the member from
                    // the reply and the same token id that was sent.
                    new LoginSystem(getApplicationContext()).newLogin(null, null, memberMapping, 2, systemMapping.getTokenId());
                    startActivity(intent);
                } catch (IOException e) {
                    // A reply that cannot be parsed is only printed; no login happens and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
