/*
 * Lists the current company's purchase records and offers a search box. onCreate reads an optional
 * forward_page class, binds views, attaches an adapter over a shared list, and adds a header row.
 * It then posts an authenticated request to the buy list. The search button posts the same kind of
 * request plus the search text to the search endpoint. Both responses pass through toBean, which
 * replaces the list contents, so each result set replaces the previous one. Up navigation goes to
 * forwardPage, or to CartActivity when none was given.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import java.util.LinkedList;
import java.util.List;

import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.myapp.adapter.BuyHistoryAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class BuyHistoryActivity extends BaseActivity {
    @BindView(R.id.buy_history)
    ListView buyHistoryList;
    @BindView(R.id.buy_history_search_btn)
    ImageView searchBtn;
    @BindView(R.id.buy_history_search_text)
    TextView searchText;

    /**
     * Home returns to forwardPage, or to the cart when none was passed; other items are left
     * unhandled, as the AppCompat handler leaves them (BaseActivity's handler would call this again).
     */
    @Override
    public boolean createBackPage(MenuItem item, String page) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // up button returns to the forward page, or the cart when none was given
                Intent intent = forwardPage == null ? new Intent(getApplicationContext(), CartActivity.class) : new Intent(getApplicationContext(), forwardPage);
                startActivity(intent);
                return true;
            default:
                return false;
        }
    }

    /**
     * Null unless the intent supplied forward_page.
     */
    Class forwardPage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_buy_history);
        createHeader();
        // Binding follows setContentView so the annotated fields find their views.
        ButterKnife.bind(this);

        {
            Bundle extra = this.getIntent().getExtras();

            if (extra != null) {
                // The extra must hold a Class; any other value makes this cast throw
                // ClassCastException.
                forwardPage = (Class) extra.get("forward_page");
            }
        }

        final List<CartAdminListMapping> data = new LinkedList<>();
        final BuyHistoryAdapter adapter = new BuyHistoryAdapter(this, data);
        buyHistoryList.setAdapter(adapter);

        // Inflated with the list as parent for layout params but not attached, so the list can add
        // it as a header row.
        ViewGroup headerView = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.buy_history_header_layout, buyHistoryList, false);
        buyHistoryList.addHeaderView(headerView);

        APIClient client = new APIClient(this);
        // Authentication parameters come from RequestUtil; this screen starts no spinner for the
        // request.
        RequestParams params = RequestUtil.createAuthenRequest(this);

        // The company id from SystemInstance is the last path segment.
        String url = String.format("%s/sell/buylist/%s", "https://app.example/api", SystemInstance.getInstance().getCompanyId(this));

        client.post(url, params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                try {
                    toBean(responseBody, data, adapter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A failed load only shows a toast; the list keeps whatever it held.
                Toast.makeText(BuyHistoryActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient client = new APIClient(v.getContext());
                RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
                // The current box text, which may be empty, is sent as the search parameter.
                params.put("search", searchText.getText().toString());

                // The URL is rebuilt on each click, using the clicked view's context for the
                // company id.
                String url = String.format("%s/sell/search/%s", "https://app.example/api", SystemInstance.getInstance().getCompanyId(v.getContext()));

                client.post(url, params, new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        try {
                            toBean(responseBody, data, adapter);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    Toast.makeText(BuyHistoryActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Clears the list before parsing, so if readTree or readValue throws, the list is left empty
     * and the adapter is not notified.
     */
    private void toBean(byte[] responseBody,
                        List<CartAdminListMapping> data, BuyHistoryAdapter adapter) throws IOException {
        data.clear();

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode parent = objectMapper.readTree(new String(responseBody));
        // Selects the data member by JSON Pointer, then serializes that node back to text and
        // binds it as a typed list.
        JsonNode child = parent.at("/data");
        List<CartAdminListMapping> lst = objectMapper.readValue(child.toString(), new TypeReference<List<CartAdminListMapping>>() {
        });

        data.addAll(lst);
        adapter.notifyDataSetChanged();
    }
}
