/*
 * Shows the current company's purchase list. An authenticated request to the buy list is posted
 * once in onCreate; on success the data array is read through JSONReader and appended to the
 * adapter's list. A failure shows a toast instead.
 */
package nsc.myapp;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.myapp.adapter.UserBuyListAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class BuyListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_buy_list);
        createHeader();
        ListView listView = (ListView) findViewById(R.id.buy_list);
        // The adapter wraps this same list, so appending to it and notifying refreshes the view.
        final List<CartAdminListMapping> data = new ArrayList<CartAdminListMapping>();
        final UserBuyListAdapter adapter = new UserBuyListAdapter(this, data);
        listView.setAdapter(adapter);

        APIClient client = new APIClient(this);
        RequestParams params = RequestUtil.createAuthenRequest(this);

        String url = String.format("%s/sell/buylist/%s", "https://app.example/api", SystemInstance.getInstance().getCompanyId(this));

        client.post(url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                try {
                    List<CartAdminListMapping> sales = JSONReader.readData(new String(responseBody), "$.data", new TypeReference<List<CartAdminListMapping>>(){});

                    // Appends rather than replaces; this is safe only because onCreate issues just
                    // one request.
                    data.addAll(sales);
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called only on success, after parsing; nothing here starts the spinner.
                stopLoading();
            }

            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // On failure only a toast appears; the stopLoading call in onSuccess is not
                // reached on this path.
                Toast.makeText(BuyListActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
