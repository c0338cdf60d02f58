/*
 * Shows a list of UserContentMapping items fetched for one visited member: onCreate reads the
 * "member_id" extra and posts it as visit_user_id, together with the authenticated parameters, to
 * a company-scoped endpoint. It then shows the returned items in a ListView. The request callbacks
 * bracket the call with startLoading and stopLoading, and the success handler builds a new
 * MemberAdapter from the parsed list each time. Up in the action bar starts MemberActivity, while
 * the back key goes through backButtonToActivity, and setBackPage records "MemberFragment" as the
 * back page.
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
import java.util.List;

import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.adapter.MemberAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class ListLikeContentActivity extends BaseActivity {

    @BindView(R.id.listLikeContent)
    ListView listView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; every other item falls through to the superclass
        // result.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent upIntent = new Intent(this, MemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_list_like_content);
        createHeader();
        // setBackPage is called before binding and before any extras check, so the back page is
        // set even when no request is made.
        setBackPage("MemberFragment");
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if(extras == null) return;
        // The extra is read as a plain Object and sent as its string form, so a numeric id and a
        // text id both become the same parameter text.
        Object id = extras.get("member_id");
        APIClient client = new APIClient(this);
        RequestParams params = RequestUtil.createAuthenRequest(this);
        params.put("visit_user_id",id.toString());
        client.post(String.format("%s/usercontent/enter_likepage/%s",
                "https://app-backend.example/api",
                SystemInstance.getInstance().getCompanyId(this)
        ),params,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // onStart and onFinish form a pair, so the loading indicator stays up for the
                // whole request and is hidden after success or failure alike.
                startLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode root = objectMapper.readTree(new String(responseBody));
                    List<UserContentMapping> mappings = objectMapper.readValue(root.at("/data").toString(), new TypeReference<List<UserContentMapping>>() {
                    });
                    // The adapter is built on the application context and replaces any earlier
                    // adapter, so each successful reply shows only its own rows.
                    MemberAdapter adapter = new MemberAdapter(getApplicationContext(),mappings);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (IOException e) {
                    // Parse errors are only printed; the list then keeps whatever adapter it
                    // already had, if any.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        });
    }


}
