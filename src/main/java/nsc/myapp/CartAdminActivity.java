/*
 * Shows a table of sell records for the current company and routes a tap on a row to a follow-up
 * screen, chosen by the user's role and the record's sell status. On creation it posts an
 * authenticated request for the full list, then builds a header row and one row per record from
 * the JSON $.data array; an unsuccessful or failed reply hides the main view. The search button
 * posts the search text to a separate endpoint and rebuilds the table through genBuyListTable,
 * which uses a simpler routing rule and a localized status lookup. Every handler relies on
 * ButterKnife.bind in onCreate having filled the view fields.
 */
package nsc.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.type.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.List;

import nsc.common.api.JSONReader;
import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.commonbean.myapp.SellStatusEnumMapping;
import nsc.myapp.network.APIClient;
import nsc.myapp.network.BaseAsyncHttpResponseHandler;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.UIMessage;
import nsc.myapp.util.DateFormatUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.UserUtil;

/**
 * Relies on BaseActivity for setUp, the header, the loading indicator and back handling.
 */
public class CartAdminActivity extends BaseActivity {

    /**
     * Receives the header row and one row per sell record; it is cleared and refilled on each
     * search.
     */
    @BindView(R.id.cart_admin_list) TableLayout buyHistoryList;
    @BindView(R.id.buy_history_search_btn) ImageView searchBtn;
    @BindView(R.id.buy_history_search_text) TextView searchText;
    /**
     * mainView is hidden whenever the list request fails; errorLayout is handed to the response
     * handler and shown when the reply is not a success.
     */
    @BindView(R.id.main_view) View mainView;
    @BindView(R.id.error_layout) LinearLayout errorLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        // The layout must be set before ButterKnife.bind, which searches the window for the bound
        // ids. Binding comes after startLoading, so nothing before it may touch the bound fields.
        setContentView(R.layout.activity_cart_admin);
        createHeader();
        startLoading();
        ButterKnife.bind(this);

        // Loads the full list for the company id from SystemInstance, using the authentication
        // parameters built by RequestUtil.
        final APIClient client = new APIClient(this);
        RequestParams params = RequestUtil.createAuthenRequest(this);
        client.post(String.format("%s/sell/buylist/%s", "https://shop.example/api", SystemInstance.getInstance().getCompanyId(CartAdminActivity.this)),
                params, new BaseAsyncHttpResponseHandler(this, errorLayout) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The base handler runs first; isSuccess() is then checked to choose between
                // showing the error layout and filling the table.
                super.onSuccess(statusCode, headers, responseBody);
                if (!this.isSuccess()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    mainView.setVisibility(View.GONE);
                } else {
                    try {
                        // Parses the response body as a list under $.data. An IOException is
                        // printed and leaves the table with whatever rows were added before it.
                        List<CartAdminListMapping> sellList = JSONReader.readData(new String(responseBody), 
                                "$.data", new TypeReference<List<CartAdminListMapping>>(){});
                        LayoutInflater inflater = getLayoutInflater();
                        // Inflated with the table as parent but not attached, so TableLayout
                        // layout params apply; it is then added explicitly as the first row.
                        TableRow row = (TableRow) inflater.inflate(R.layout.buy_history_header_layout, buyHistoryList, false);
                        buyHistoryList.addView(row);
                        
                        for (CartAdminListMapping sell : sellList) {
                            row = (TableRow) inflater.inflate(R.layout.buy_history_row_layout, buyHistoryList, false);
                            // The record is stored as the row's tag so the click handler can read
                            // back which sell was tapped.
                            row.setTag(sell);
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checks run in order and the first match wins. A super user
                                    // on a WAITING_SELLER or SHIPMENT sell goes to
                                    // CartFillBankActivity. Otherwise an admin on a sell where
                                    // isNSCApp() holds goes to CartActivity. Otherwise a non-admin
                                    // on a waiting, cancelled or shipped sell goes to
                                    // CartProductViewActivity with only the sell id. Every
                                    // remaining case goes to CartFillBankActivity with id and
                                    // status.
                                    CartAdminListMapping sellMap = (CartAdminListMapping) v.getTag();
                                    if (UserUtil.isSuperUser(getApplicationContext()) && 
                                            (sellMap.getSellStatus() == SellStatusEnumMapping.WAITING_SELLER.getStatusId()
                                            || sellMap.getSellStatus() == SellStatusEnumMapping.SHIPMENT.getStatusId())) {
                                        Intent intent = new Intent(v.getContext(), CartFillBankActivity.class);
                                        // Ids are passed as strings built by concatenation, so the
                                        // receiving screens must read them as string extras.
                                        intent.putExtra("sell_id", "" + sellMap.getSellId());
                                        intent.putExtra("sell_status_id", "" + sellMap.getSellStatus());
                                        v.getContext().startActivity(intent);
                                    } 
                                    else if (UserUtil.isAdmin(getApplicationContext()) && sellMap.isNSCApp()) {
                                    	Intent intent = new Intent(v.getContext(), CartActivity.class);
                                        intent.putExtra("sell_id", "" + sellMap.getSellId());
                                        intent.putExtra("sell_status_id", "" + sellMap.getSellStatus());
                                        v.getContext().startActivity(intent);
                                    }
                                    else if (!UserUtil.isAdmin(getApplicationContext()) && (sellMap.getSellStatus() == SellStatusEnumMapping.WAITING_SELLER.getStatusId()
                                            || sellMap.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER.getStatusId()
                                            || sellMap.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT.getStatusId()
                                            || sellMap.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT.getStatusId()
                                            || sellMap.getSellStatus() == SellStatusEnumMapping.USER_CANCEL.getStatusId()
                                            || sellMap.getSellStatus() == SellStatusEnumMapping.SHIPMENT.getStatusId())) {
                                    	Intent intent = new Intent(v.getContext(), CartProductViewActivity.class);
                                        intent.putExtra("sell_id", "" + sellMap.getSellId());
                                        v.getContext().startActivity(intent);
                                    } else {
                                    	Intent intent = new Intent(v.getContext(), CartFillBankActivity.class);
                                        intent.putExtra("sell_id", "" + sellMap.getSellId());
                                        intent.putExtra("sell_status_id", "" + sellMap.getSellStatus());
                                        v.getContext().startActivity(intent);
                                    }
                                }
                            });
                            TextView tv = (TextView) row.findViewById(R.id.buy_history_id);
                            TextView tvDate = (TextView) row.findViewById(R.id.sell_date);
                            TextView tvName = (TextView) row.findViewById(R.id.buy_history_name);
                            TextView tvProductName = (TextView) row.findViewById(R.id.buy_product_name);
                            TextView tvStatus = (TextView) row.findViewById(R.id.buy_history_status);

                            tv.setText(sell.getSellId() + "");
                            tvDate.setText(DateFormatUtil.getDate(sell.getCreateDate().getTime()));
                            String buyerName = "";
                            // Buyer names longer than seven characters are cut to seven plus an
                            // ellipsis: a ten-letter name ABCDEFGHIJ shows as ABCDEFG..., while a
                            // null name or one of seven or fewer characters is shown as is.
                            if (sell.getBuyerName() != null && sell.getBuyerName().length() > 7) {
                                buyerName = sell.getBuyerName().substring(0, 7) + "...";
                            } else {
                                buyerName = sell.getBuyerName();
                            }
                            tvName.setText(buyerName);
                            tvProductName.setText(sell.getProductName());
                            // Status text follows the configured member language: th selects the
                            // Thai description, and any other or missing value selects the English
                            // one.
                            String lang = SystemInstance.getInstance().getSystemConfig(getApplicationContext()).getMobileMemberMapping().getLang();
                            if (lang != null && "th".equals(lang)) {
                                tvStatus.setText(SellStatusEnumMapping.getById(sell.getSellStatus()).getThDesc());
                            } else {
                                tvStatus.setText(SellStatusEnumMapping.getById(sell.getSellStatus()).getEnDesc());
                            }
                            
                            buyHistoryList.addView(row);
                        }                        
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Stops the loading indicator once the table is built, even if parsing threw.
                    stopLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The main view is hidden before the base handler processes the failure, and
                // loading stops afterwards.
                mainView.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, responseBody, error);
                stopLoading();
            }
        });
        
        // Search posts the entered text, with admin_search set to yes, to the search endpoint for
        // the same company. On success the table is emptied first so the new header and rows
        // replace the old ones; a failure leaves the current table untouched.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
		APIClient client = new APIClient(v.getContext());
		RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
		params.put("search", searchText.getText().toString());
		params.put("admin_search", "yes");

		client.post(String.format("%s/sell/search/%s", "https://shop.example/api", SystemInstance.getInstance().getCompanyId(v.getContext())), params,
				new AsyncHttpResponseHandler() {
			@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                buyHistoryList.removeAllViews();
                genBuyListTable(responseBody);
			}

			@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
        
            }
        });
        
    }

    /**
     * Builds the table from a search reply as the initial load does, but routes taps with a
     * two-way rule. A non-admin on a waiting, finished, cancelled or shipped sell goes to
     * CartProductViewActivity with only the sell id; every other case, including every admin, goes
     * to CartActivity with id and status. The caller must clear the table first, since this method
     * only appends.
     */
    private void genBuyListTable(byte[] responseBody) {
        try {
            List<CartAdminListMapping> sellList = JSONReader.readData(new String(responseBody), 
                    "$.data", new TypeReference<List<CartAdminListMapping>>(){});
            LayoutInflater inflater = getLayoutInflater();
            TableRow row = (TableRow) inflater.inflate(R.layout.buy_history_header_layout, buyHistoryList, false);
            buyHistoryList.addView(row);
            
            for (CartAdminListMapping sell : sellList) {
                row = (TableRow) inflater.inflate(R.layout.buy_history_row_layout, buyHistoryList, false);
                row.setTag(sell);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartAdminListMapping sellMap = (CartAdminListMapping) v.getTag();
                        if (!UserUtil.isAdmin(getApplicationContext()) && (sellMap.getSellStatus() == SellStatusEnumMapping.WAITING_SELLER.getStatusId()
                                || sellMap.getSellStatus() == SellStatusEnumMapping.FINISH.getStatusId()
                                || sellMap.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER.getStatusId()
                                || sellMap.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT.getStatusId()
                                || sellMap.getSellStatus() == SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT.getStatusId()
                                || sellMap.getSellStatus() == SellStatusEnumMapping.USER_CANCEL.getStatusId()
                                || sellMap.getSellStatus() == SellStatusEnumMapping.SHIPMENT.getStatusId())) {
                        	Intent intent = new Intent(v.getContext(), CartProductViewActivity.class);
                            intent.putExtra("sell_id", "" + sellMap.getSellId());
                            v.getContext().startActivity(intent);
                        } else {
                        	Intent intent = new Intent(v.getContext(), CartActivity.class);
                            intent.putExtra("sell_id", "" + sellMap.getSellId());
                            intent.putExtra("sell_status_id", "" + sellMap.getSellStatus());
                            v.getContext().startActivity(intent);
                        }
                    }
                });
                TextView tv = (TextView) row.findViewById(R.id.buy_history_id);
                TextView tvDate = (TextView) row.findViewById(R.id.sell_date);
                TextView tvName = (TextView) row.findViewById(R.id.buy_history_name);
                TextView tvProductName = (TextView) row.findViewById(R.id.buy_product_name);
                TextView tvStatus = (TextView) row.findViewById(R.id.buy_history_status);

                tv.setText(sell.getSellId() + "");
                tvDate.setText(DateFormatUtil.getDate(sell.getCreateDate().getTime()));
                String buyerName = "";
                if (sell.getBuyerName() != null && sell.getBuyerName().length() > 7) {
                    buyerName = sell.getBuyerName().substring(0, 7) + "...";
                } else {
                    buyerName = sell.getBuyerName();
                }
                tvName.setText(buyerName);
                tvProductName.setText(sell.getProductName());
                // Status text comes from UIMessage.getSellStatus here instead of the language
                // check used on the initial load.
                tvStatus.setText(UIMessage.getSellStatus(getApplicationContext(), sell.getSellStatus()));
                
                buyHistoryList.addView(row);
            }                        
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after parsing whether or not it threw, ending the loading state.
        stopLoading();
    }
    
    @Override
    public void onBackPressed() {
        // Back presses go through the inherited backButton handler, passing no view, instead of
        // the platform default.
        backButton(null);
    }
}
