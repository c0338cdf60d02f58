/*
 * Shows one stored order read-only: its product lines, delivery fee, total, status panels and bill
 * image. onCreate binds the views, hides both status panels and, when the intent carries a
 * "sell_id" extra, calls viewCart. viewCart posts for that order and, on success, maps the
 * response's "data" node, fills the table through tableProductRecord, shows the cancel or
 * thank-you panel according to the status and loads the bill image. Back and the toolbar both
 * return to UserBuyListActivity.
 */
package nsc.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.Set;

import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.SellProcessMapping;
import nsc.commonbean.myapp.SellStatusEnumMapping;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.PriceFormatter;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;

public class CartProductViewActivity extends BaseActivity {
    /**
     * These four fields are assigned by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.cancel_status_layout)
    LinearLayout cancelStatusLayout;
    @BindView(R.id.thank_layout)
    LinearLayout thankyouLayout;
    @BindView(R.id.message_thank_you)
    TextView messageThankyou;
    @BindView(R.id.user_bill)
    ImageView userBill;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar item handling is passed to the BaseActivity helper with UserBuyListActivity as
        // the destination.
        return createBackToActivity(item, UserBuyListActivity.class);
    }

    @Override
    public void onBackPressed() {
        backButtonToActivity(UserBuyListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_cart_product_view);
        createHeader();

        // Must follow setContentView, because the binding searches the window's decor view for
        // each required id and throws if one is absent.
        ButterKnife.bind(this);

        // Both panels stay hidden until the order's status is known; without a sell_id they are
        // never shown.
        cancelStatusLayout.setVisibility(View.GONE);
        thankyouLayout.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // Without a sell_id extra no request is made and the table stays empty.
        if (bundle != null && bundle.getString("sell_id") != null) {
            String sellStatusId = bundle.getString("sell_status_id");
            viewCart(bundle.getString("sell_id"));
        }
    }

    private void viewCart(String sellId) {
        APIClient indexApi = new APIClient(this);


        RequestParams params = RequestUtil.createAuthenRequest(this);
        // The path carries the company id from SystemInstance and the sell id from the intent.
        indexApi.post(String.format("%s/sell/get/sellprocess/%s/%s", "https://shop.example/api", SystemInstance.getInstance().getCompanyId(this), sellId), params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // The loading indicator follows the request: shown on start and hidden in
                // onFinish, which the client calls after either success or failure.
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
                    // The body is decoded with the platform default charset, and only the subtree
                    // under "data" is mapped into SellProcessMapping.
                    JsonNode jsonNode = mapper.readTree(new String(responseBody)).at("/data");
                    SellProcessMapping mapping = mapper.readValue(jsonNode.toString(), SellProcessMapping.class);
                    Set<CartMapping> carts = mapping.getCartList();
                    TableLayout table = findViewById(R.id.cart_view_tlb);
                    // isDisplay true builds read-only rows with no count inputs, no delete icons
                    // and no continue button.
                    tableProductRecord(table, true, carts, mapping.getDeliveryFee());
                    // The raw status is turned into the enum here; the panel choices below compare
                    // against it.
                    SellStatusEnumMapping status = SellStatusEnumMapping.getById(mapping.getStatus());
                    // Any of the four cancel statuses shows the cancel panel; every other status
                    // hides it.
                    if (status == SellStatusEnumMapping.USER_CANCEL
                            || status == SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT
                            || status == SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT
                            || status == SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER) {
                        cancelStatusLayout.setVisibility(View.VISIBLE);
                    } else {
                        cancelStatusLayout.setVisibility(View.GONE);
                    }
                    // SHIPMENT and FINISH each show the thank-you panel with their own message;
                    // any other status hides it.
                    if (status == SellStatusEnumMapping.SHIPMENT) {
                        messageThankyou.setText(getApplicationContext().getResources().getString(R.string.thank_order_message));
                        thankyouLayout.setVisibility(View.VISIBLE);
                    } else if (status == SellStatusEnumMapping.FINISH) {
                        messageThankyou.setText(getApplicationContext().getResources().getString(R.string.payment_complete));
                        thankyouLayout.setVisibility(View.VISIBLE);
                    } else {
                        thankyouLayout.setVisibility(View.GONE);
                    }
                    // The bill image is loaded only when the order has a bill resource id;
                    // otherwise the view keeps whatever it showed before.
                    if (mapping.getBillResourceId() != null) {
                        Glide.with(getApplicationContext())
                                .load(ResourceURLUtil.getResource(getApplicationContext(), (mapping.getBillResourceId())))
                                .into(userBill);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                stopLoading();
            }

            // A failed request changes nothing on screen; onFinish still hides the loading
            // indicator.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * Rebuilds the whole table: a header row, one row per cart entry, a delivery row when a fee is
     * given, and a footer with the grand total. isDisplay picks between a read-only count text and
     * an editable count input per row, and also hides or wires the continue button. deliveryFeed
     * of -1 means no fee: no delivery row is added and nothing is added to the total.
     */
    private void tableProductRecord(TableLayout table, boolean isDisplay, Set<CartMapping> cartProductList, int deliveryFeed) {
        int totalPrice = 0;
        // Counts editable rows from 0 and tags each count input with its position; in display mode
        // it stays at -1 and no tags are set.
        int cartRow = -1;
        // Clearing first keeps repeated calls from stacking duplicate rows.
        table.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableRow rowHeader = (TableRow) inflater.inflate(R.layout.cart_header_row_layout, null);
        table.addView(rowHeader);
        for (CartMapping cartProduct : cartProductList) {
            LayoutInflater rowInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TableRow dataRow = (TableRow) rowInflater.inflate(R.layout.cart_row_layout, null);
            TextView productName = dataRow.findViewById(R.id.product_name);
            productName.setText(cartProduct.getProductName());
            int itemCount = cartProduct.getItemCount();
            int itemPrice = cartProduct.getPrice();
            TextView itemCountDisp = dataRow.findViewById(R.id.item_count_disp);
            EditText itemCountInp = dataRow.findViewById(R.id.item_count);
            ImageView ic_delete = dataRow.findViewById(R.id.ic_delete);

            // Both count views start hidden and exactly one is shown below, depending on
            // isDisplay.
            itemCountDisp.setVisibility(View.GONE);
            itemCountInp.setVisibility(View.GONE);
            if (isDisplay) {
                itemCountDisp.setVisibility(View.VISIBLE);
                itemCountDisp.setText("" + itemCount);
                ic_delete.setVisibility(View.GONE);
            } else {
                itemCountInp.setVisibility(View.VISIBLE);
                itemCountInp.setText("" + itemCount);
                cartRow++;
                itemCountInp.setTag("" + cartRow);
                // Sets a phone-style keypad for the count input.
                itemCountInp.setRawInputType(InputType.TYPE_CLASS_PHONE);

            }

            TextView itemPriceTxt = dataRow.findViewById(R.id.item_price);
            itemPriceTxt.setText(PriceFormatter.format(itemPrice));
            TextView itemTotalPriceTxt = dataRow.findViewById(R.id.item_total_price);
            // Line total is count times unit price in int arithmetic, e.g. 3 items at 150 give
            // 450, which is added to the running total.
            int itemTotal = itemCount * itemPrice;
            totalPrice = totalPrice + itemTotal;

            itemTotalPriceTxt.setText(PriceFormatter.format(itemTotal));

            table.addView(dataRow);

        }

        // ค่าจัดส่ง
        TableRow deliveryRow = (TableRow) inflater.inflate(R.layout.cart_delivery_fee_row_layout, null);
        // With items totalling 450 and a fee of 50 the total becomes 500 and the row is shown; a
        // fee of -1 leaves 450 and no row.
        if (deliveryFeed != -1) {
            totalPrice = totalPrice + deliveryFeed;
            TextView deliveryFeedText = deliveryRow.findViewById(R.id.cart_delivery_feed);
            // The fee is shown as a raw number, not through PriceFormatter like the other amounts.
            deliveryFeedText.setText("" + deliveryFeed);
            table.addView(deliveryRow);
        }

        TableRow rowFooter = (TableRow) inflater.inflate(R.layout.cart_footer_row_layout, null);
        TextView totalDisp = rowFooter.findViewById(R.id.cart_txt_total);
        // The footer total already includes the delivery fee when one was given.
        totalDisp.setText(PriceFormatter.format(totalPrice));
        // check continue button
        if (isDisplay) {
            // make invisible
            rowFooter.findViewById(R.id.cart_continue_btn).setVisibility(View.GONE);
        } else {
            // make visible
            rowFooter.findViewById(R.id.cart_continue_btn).setVisibility(View.VISIBLE);
            // Only in editable mode does the continue button get a handler; it opens MainActivity
            // with the "main_page" extra set to "ProductFragment".
            Button cancelBtn = rowFooter.findViewById(R.id.cart_continue_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), MainActivity.class);
                    i.putExtra("main_page", "ProductFragment");
                    startActivity(i);
                }
            });
        }
        table.addView(rowFooter);

        TableRow alreadyTotalRow = (TableRow) inflater.inflate(R.layout.already_total_row_layout, null);
        LinearLayout uploadLayout = alreadyTotalRow.findViewById(R.id.ll_upload);
    }
}
