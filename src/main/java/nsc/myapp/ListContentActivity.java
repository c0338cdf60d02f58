/*
 * Shows one user's content as a list: onCreate reads the "user_id" extra, then callAPI posts an
 * authenticated request for that user under the current company and fills a ListView from the
 * reply. The adapter is attached to an empty list before the request goes out, and the
 * asynchronous success callback appends the parsed UserContentMapping items to that same list and
 * tells the adapter to redraw. Both the options menu and the back key start MemberActivity instead
 * of finishing this screen.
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

import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.adapter.MemberAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class ListContentActivity extends BaseActivity {

    private String userId;
    @BindView(R.id.listContent)
    ListView listContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUp runs before the layout is set, and ButterKnife.bind must come after setContentView
        // so that listContent can be found in the inflated layout.
        setUp();
        setContentView(R.layout.activity_list_content);
        createHeader();
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        // Without extras userId stays null and callAPI never runs, so the list view is left with
        // no adapter.
        if(extras == null) return;
        userId = extras.getString("user_id");
        initUI();
        callAPI();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not just Up, opens MemberActivity, and the event is always reported as
        // handled.
        startActivity(new Intent(getApplicationContext(),MemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),MemberActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }


    private void callAPI() {

        // The callback shares this list with the adapter, so adding to it later shows the rows
        // without building a new adapter.
        final List<UserContentMapping> data = new ArrayList<>();
        final MemberAdapter adapter = new MemberAdapter(this,data);
        listContent.setAdapter(adapter);
        APIClient client = new APIClient(this);
        RequestParams params = RequestUtil.createAuthenRequest(this);
        String url = String.format("%s/usercontent/listusercontent/%s/%s",
                "https://app-backend.example/api",
                SystemInstance.getInstance().getCompanyId(this),
                userId
        );
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode root = objectMapper.readTree(new String(responseBody));
                    // root.at("/data") selects the data field by JSON Pointer, and its text is
                    // parsed a second time into a typed list.
                    List<UserContentMapping> mappings = objectMapper.readValue(root.at("/data").toString(), new TypeReference<List<UserContentMapping>>() {
                    });
                    // Rows are appended to what is already there, not swapped in.
                    data.addAll(mappings);
                    adapter.notifyDataSetChanged();

                } catch (IOException e) {
                    // A body that is not JSON, or whose data field does not fit the list type, is
                    // only printed, and the list stays as it was.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
    private void initUI() {

    }
}
