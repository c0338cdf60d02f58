/*
 * Lists purchase records for the company in a table and lets the user search them. onCreate posts
 * an authenticated request to the buy-list endpoint, and the search button posts the entered text
 * to the search endpoint. Both responses go through genBuyListTable, which parses the "data" array
 * into CartAdminListMapping records and appends a header row plus one row per record. Each row
 * opens a cart screen chosen by the record's sell status and the user's admin role. Back and any
 * options item both start MainActivity.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import java.util.List;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.commonbean.myapp.SellStatusEnumMapping;
import nsc.myapp.adapter.BuyHistoryAdapter;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.DateFormatUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.UserUtil;

public class UserBuyListActivity extends BaseActivity {
    @BindView(R.id.buy_history)
    TableLayout buyHistoryList;
    @BindView(R.id.buy_history_search_btn)
    ImageView searchBtn;
    @BindView(R.id.buy_history_search_text)
    TextView searchText;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, leads to MainActivity; this activity is not
        // finished.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished and stays below
        // MainActivity.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_user_buy_list);
        ButterKnife.bind(this);
        createHeader();
        // The loading view stays up until onFinish, which runs after either success or failure.
        startLoading();
        APIClient client =  new APIClient(this);
        RequestParams params = RequestUtil.createAuthenRequest(this);
        client.post(String.format("%s/sell/buylist/%s", "https://app-backend.example/api", SystemInstance.getInstance().getCompanyId(this)), params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
               // No removeAllViews here because the table starts empty on first load.
               genBuyListTable(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            }

            @Override
            public void onFinish() {
               stopLoading();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient client =  new APIClient(v.getContext());
                RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
                // The search term is sent as the "search" parameter along with the authentication
                // parameters.
                params.put("search", searchText.getText().toString());
                client.post(String.format("%s/sell/search/%s",
                        "https://app-backend.example/api", SystemInstance.getInstance().getCompanyId(v.getContext())), params, new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        // Clears every old row, header included, because genBuyListTable always
                        // appends a fresh header row.
                        buyHistoryList.removeAllViews();
                        genBuyListTable(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    }

                });
            }
        });

    }

    /**
     * Parses the JSON path "$.data" into records and appends the rows to buyHistoryList. An
     * IOException during parsing adds nothing, not even the header, and stopLoading still runs.
     */
    private void genBuyListTable(byte[] response) {
        try {

            List<CartAdminListMapping> buyHistory = JSONReader.readData(
                    new String(response), "$.data", new TypeReference<List<CartAdminListMapping>>() {});


            LayoutInflater inflater = getLayoutInflater();
            // attachToRoot is false, so the row takes the table's layout params but is added
            // explicitly by addView.
            TableRow headerRow = (TableRow) inflater.inflate(R.layout.buy_history_header_layout, buyHistoryList, false);
            buyHistoryList.addView(headerRow);
            TableRow tableRow = null;

            for(final CartAdminListMapping mapping: buyHistory){
                tableRow = (TableRow) inflater.inflate(R.layout.buy_history_row_layout, buyHistoryList, false);
                // The record is stored as the row's tag, and the click handler reads it back from
                // the clicked view.
                tableRow.setTag(mapping);
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartAdminListMapping mapping = (CartAdminListMapping) v.getTag();
                        // Admins always open CartActivity with the sell id and status. Other users
                        // open it only when the status is none of the seven listed; otherwise they
                        // open CartProductViewActivity with just the sell id. For example, a
                        // non-admin tapping a FINISH row goes to CartProductViewActivity.
                        if(UserUtil.isAdmin(getApplicationContext()) ||
                                !(mapping.getSellStatus() == SellStatusEnumMapping.WAITING_SELLER.getStatusId()
                                || mapping.getSellStatus() == SellStatusEnumMapping.FINISH.getStatusId()
                                || mapping.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER.getStatusId()
                                || mapping.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT.getStatusId()
                                || mapping.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT.getStatusId()
                                || mapping.getSellStatus() == SellStatusEnumMapping.USER_CANCEL.getStatusId()
                                || mapping.getSellStatus() == SellStatusEnumMapping.SHIPMENT.getStatusId())
                        ){
                            Intent intent = new Intent(v.getContext(), CartActivity.class);
                            // Ids are passed as Strings through "" + concatenation, so the
                            // receiver must read them as Strings.
                            intent.putExtra("sell_id", "" + mapping.getSellId());
                            intent.putExtra("sell_status_id", "" + mapping.getSellStatus());
                            v.getContext().startActivity(intent);
                        }else{
                            Intent intent = new Intent(v.getContext(), CartProductViewActivity.class);
                            intent.putExtra("sell_id", "" + mapping.getSellId());
                            v.getContext().startActivity(intent);
                        }
                    }
                });


                TextView id = (TextView) tableRow.findViewById(R.id.buy_history_id);
                TextView date = (TextView) tableRow.findViewById(R.id.sell_date);
                TextView name = (TextView) tableRow.findViewById(R.id.buy_history_name);
                TextView product = (TextView)tableRow.findViewById(R.id.buy_product_name);
                TextView status = (TextView) tableRow.findViewById(R.id.buy_history_status);

                id.setText(mapping.getSellId() + "");
                // createDate is dereferenced without a check, so every record needs a creation
                // date.
                date.setText(DateFormatUtil.getDate(mapping.getCreateDate().getTime()));
                // Buyer names longer than 7 characters are cut: "Alexandria" becomes "Alexand...".
                // A null name is set as is.
                if(mapping.getBuyerName() != null && mapping.getBuyerName().length() > 7) {
                    name.setText(mapping.getBuyerName().substring(0,7) + "...");
                }else{
                    name.setText(mapping.getBuyerName());
                }
                product.setText(mapping.getProductName());

                // The language is read from the system config for each row. Only "th" selects the
                // Thai description; any other value, including null, gives English.
                String lang = SystemInstance.getInstance().getSystemConfig(this).getMobileMemberMapping().getLang();

                if(lang != null && "th".equals(lang)){
                    // getById must return a status for every record's sell status value, since its
                    // result is dereferenced.
                    status.setText(SellStatusEnumMapping.getById(mapping.getSellStatus()).getThDesc());
                }else{
                    status.setText(SellStatusEnumMapping.getById(mapping.getSellStatus()).getEnDesc());
                }

                buyHistoryList.addView(tableRow);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stopLoading();
    }


    /**
     * Refills a list adapter from a response. It clears items, reads the node at JSON Pointer
     * /data, deserializes it and notifies the adapter. A parse error propagates after items has
     * already been cleared.
     */
    private void toBean(byte[] response, List<CartAdminListMapping> items, BuyHistoryAdapter adapter) throws IOException {
        items.clear();

        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(new String(response));
        items.addAll(mapper.readValue(root.at("/data").toString(), new TypeReference<List<CartAdminListMapping>>() {}) );

        adapter.notifyDataSetChanged();
    }
}
