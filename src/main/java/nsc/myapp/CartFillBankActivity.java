/*
 * Shows one sale for handling from the admin side. onCreate reads sell_id and sell_status_id from
 * the intent extras and hides every status-dependent section. It then shows sections and wires the
 * admin button and cancel button according to the status. It finally posts for the sale's details
 * and fills the buyer fields, bank fields, bill image and item table. sellId is shared by every
 * request, while txtTotalPrice and the deliveryFee field link the item table to the fee-plus-total
 * display.
 */
package nsc.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Set;

import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.SellProcessMapping;
import nsc.commonbean.myapp.SellStatusEnumMapping;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.PriceFormatter;
import nsc.myapp.util.RequestUtil;

public class CartFillBankActivity extends BaseActivity {

    @BindView(R.id.delivery_info)
    LinearLayout llBankFillDisplay;

    @BindView(R.id.upload_bill_layout)
    LinearLayout uploadBillLayout;

    @BindView(R.id.bill_info_layout)
    LinearLayout billInfoUpload;

    @BindView(R.id.confirm_cancel_btn)
    LinearLayout confirmCancelLayout;

    /**
     * These contact and bank views are looked up in onCreate before the detail request is sent, so
     * the request's success callback finds them set.
     */
    private TextView fullName;

    private TextView address;

    private TextView province;

    private TextView zip;

    private TextView phone;

    private TextView email;

    private EditText bankName;

    private EditText bankAccountName;

    private EditText bankAccountNumber;

    /**
     * Taken from the "sell_id" extra and placed in every request path. It stays null if the intent
     * carries no extras.
     */
    private String sellId;

    /**
     * Chooses which sections and button actions onCreate sets up. If there are no extras it stays
     * null, no branch matches, and everything stays hidden.
     */
    private SellStatusEnumMapping sellStatus;

    @BindView(R.id.buy_status_layout)
    LinearLayout buyStatusLayout;

    @BindView(R.id.buy_status_img)
    ImageView buyStatusImg;

    @BindView(R.id.buy_status_msg)
    TextView buyStatusMsg;

    @BindView(R.id.cancel_status_layout)
    LinearLayout cancelStatusLayout;

    @BindView(R.id.btn_cart_fill_cancel)
    Button btnCancel;

    @BindView(R.id.bill_no_found_upload_layout)
    LinearLayout notFoundBillUpload;

    @BindView(R.id.txt_total_price)
    TextView txtTotalPrice;

    @BindView(R.id.delivery_fee)
    EditText deliveryFee;

    @BindView(R.id.txt_delivery_feed)
    TextView txtDeliveryFeed;

    @BindView(R.id.txt_total_feed)
    TextView txtTotalFeed;

    @BindView(R.id.txt_user_login_name)
    TextView userLoginName;

    @Override
    public boolean createBackPage(MenuItem item,String userlogin) {

        // Up navigation returns to CartAdminActivity; other items are left unhandled (BaseActivity's
        // handler would call this again).
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent go = new Intent(getApplicationContext(), CartAdminActivity.class);
                startActivity(go);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();

        setContentView(R.layout.activity_cart_fill_bank);
        createHeader();

        //start loading
        startLoading();

        // The @BindView fields are null until this call, and it needs the content view set just
        // above.
        ButterKnife.bind(CartFillBankActivity.this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sellId = extras.getString("sell_id");
            // The status id arrives as a string extra, so it is parsed to int before being mapped
            // to the enum.
            sellStatus = SellStatusEnumMapping.getById(Integer.parseInt(extras.getString("sell_status_id")));
        }

        final RadioGroup transferMethod = (RadioGroup) findViewById(R.id.transfer_method);
        final RadioButton bankTransfer = (RadioButton) findViewById(R.id.bank_transfer);
        final RadioButton cashTransfer = (RadioButton) findViewById(R.id.cash_transfer);

        final LinearLayout bankFillInfo = (LinearLayout) findViewById(R.id.bank_fill_info);

        // Every status-dependent section starts hidden; the branches below re-show only what the
        // current status needs.
        llBankFillDisplay.setVisibility(View.GONE);
        bankFillInfo.setVisibility(View.GONE);
        uploadBillLayout.setVisibility(View.GONE);
        buyStatusLayout.setVisibility(View.GONE);

        txtDeliveryFeed.setVisibility(View.GONE);
        deliveryFee.setVisibility(View.GONE);

        cancelStatusLayout.setVisibility(View.GONE);

        // This holds the status name the cancel button posts. It stays null for FINISH or any
        // unmatched status, and the cancel click then does nothing.
        String cancelId = null;

        // Waiting-seller and cancelled-while-waiting states get the editable bank form.
        // USER_CANCEL is grouped here too, so its cancel action posts ADMIN_CANCEL_WAITING_SELLER.
        if (sellStatus == SellStatusEnumMapping.WAITING_SELLER ||
                sellStatus == SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER ||
                sellStatus == SellStatusEnumMapping.USER_CANCEL) {
            updateBankSeller(transferMethod,bankTransfer,cashTransfer,bankFillInfo);
            cancelId = SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER.getStatusName();
        } else if (sellStatus == SellStatusEnumMapping.PAYMENT ||
                sellStatus == SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT) {
            // Payment states get the same editable form as the waiting states, plus a banner
            // saying the bill upload is pending.
            updateBankSeller(transferMethod,bankTransfer,cashTransfer,bankFillInfo);

            buyStatusImg.setImageResource(R.mipmap.ic_waiting_upload_bill);
            buyStatusLayout.setVisibility(View.VISIBLE);
            buyStatusMsg.setText(getResources().getString(R.string.waiting_upload_bill));

            cancelId = SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT.getStatusName();

        } else if (sellStatus == SellStatusEnumMapping.SHIPMENT ||
                sellStatus == SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT) {
            // In shipment states the bank details become read-only text, the payment method radios
            // stop accepting clicks, and the admin button is rewired to finish delivery.
            deliveryFee.setVisibility(View.GONE);
            txtDeliveryFeed.setVisibility(View.VISIBLE);
            bankTransfer.setClickable(false);
            cashTransfer.setClickable(false);
            bankFillInfo.setVisibility(View.GONE);

            uploadBillLayout.setVisibility(View.VISIBLE);
            llBankFillDisplay.setVisibility(View.VISIBLE);
            confirmCancelLayout.setVisibility(View.VISIBLE);

            cancelId = SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT.getStatusName();

            // This is the same button that updateBankSeller wires in the editable states; here it
            // posts finish_delivery instead of bank details.
            final Button btnAdminFillBank =(Button) findViewById(R.id.btn_admin_fill_bank);
            btnAdminFillBank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final APIClient client = new APIClient(v.getContext());
                    final RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
                    String getUrl = String.format("%s/sell/finish_delivery/%s/%s",
                            "https://shop.example/api",
                            SystemInstance.getInstance().getCompanyId(getApplicationContext()),
                            sellId);
                    client.post(getUrl, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            //start loading
                            startLoading();
                        }

                        @Override
                        public void onFinish() {
                            //stop loading
                            stopLoading();
                        }

                        @Override
                        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                            // A successful finish-delivery post returns to CartAdminActivity.
                            Intent go = new Intent(getApplication(), CartAdminActivity.class);
                            startActivity(go);
                        }

                        @Override
                        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                            //stop loading
                            stopLoading();
                        }
                    });
                }
            });

            buyStatusLayout.setVisibility(View.VISIBLE);
            buyStatusImg.setImageResource(R.mipmap.ic_waiting_delivery);
            // The existing layout params are edited in place. This works without a new layout
            // request because onCreate runs before the first layout pass.
            buyStatusImg.getLayoutParams().height = (int) getResources().getDimension(R.dimen.img_delivery);
            buyStatusImg.getLayoutParams().width = (int) getResources().getDimension(R.dimen.img_delivery);
            buyStatusMsg.setText(getResources().getString(R.string.waiting_delivery));
        } else if (sellStatus == SellStatusEnumMapping.FINISH) {
            // A finished sale shows everything read-only and hides confirm and cancel. cancelId
            // stays null, so the cancel button is inert.
            deliveryFee.setVisibility(View.GONE);
            txtDeliveryFeed.setVisibility(View.VISIBLE);
            uploadBillLayout.setVisibility(View.VISIBLE);
            bankTransfer.setClickable(false);
            cashTransfer.setClickable(false);
            llBankFillDisplay.setVisibility(View.VISIBLE);

            bankFillInfo.setVisibility(View.GONE);
            confirmCancelLayout.setVisibility(View.GONE);

            buyStatusLayout.setVisibility(View.VISIBLE);
            buyStatusImg.setImageResource(R.mipmap.ic_finish_status);
            buyStatusMsg.setText(getResources().getString(R.string.thank_you_message));
        }

        // Any cancelled status also shows the cancel banner, in addition to whatever its branch
        // above displayed.
        if (sellStatus == SellStatusEnumMapping.USER_CANCEL
                || sellStatus == SellStatusEnumMapping.ADMIN_CANCEL_SHIPMENT
                || sellStatus == SellStatusEnumMapping.ADMIN_CANCEL_PAYMENT
                || sellStatus == SellStatusEnumMapping.ADMIN_CANCEL_WAITING_SELLER){
            cancelStatusLayout.setVisibility(View.VISIBLE);
        }

        // The tag carries cancelId into the click listener, which reads it back at click time.
        btnCancel.setTag(cancelId);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null tag means this status has no cancel action, so no request is sent.
                if(view.getTag() == null){
                    return;
                }

                String cancelStatus = view.getTag().toString();

                final RequestParams params = RequestUtil.createAuthenRequest(getApplicationContext());

                final APIClient client = new APIClient(getApplicationContext());

                // The path holds the target cancel status name and the sale id, but not the
                // company id that the other endpoints include.
                String getUrl = String.format("%s/sell/admin_cancel/%s/%s",
                        "https://shop.example/api",
                        cancelStatus,
                        sellId
                );

                client.post(getUrl, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                        Intent go = new Intent(getApplication(), CartAdminActivity.class);
                        startActivity(go);
                    }

                    // A failed cancel leaves the user on this screen with no message.
                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {

                    }
                });
            }
        });


        this.fullName = (TextView) findViewById(R.id.cart_fill_full_name);

        this.address = (TextView) findViewById(R.id.cart_fill_address);

        this.province = (TextView) findViewById(R.id.cart_fill_province);

        this.zip = (TextView) findViewById(R.id.cart_fill_zip);

        this.phone = (TextView) findViewById(R.id.cart_fill_phone);

        this.email = (TextView) findViewById(R.id.cart_fill_email);

        this.bankName = (EditText) findViewById(R.id.bank_name);

        this.bankAccountName = (EditText) findViewById(R.id.bank_account_name);

        this.bankAccountNumber = (EditText) findViewById(R.id.bank_account_number);

        //for display text
        final TextView displayBankName = (TextView) findViewById(R.id.txt_bank_name);

        final TextView displayBankAccountName = (TextView) findViewById(R.id.txt_bank_account_name);

        final TextView displayBankAccountNumber = (TextView) findViewById(R.id.txt_bank_account_number);

        // Bank address details show only while the bank transfer radio is checked. The listener
        // also fires for the setChecked calls in the detail callback, which sets the initial
        // state.
        transferMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                LinearLayout bankAddressInfo = (LinearLayout) findViewById(R.id.bank_address_info);
                if (bankTransfer.getId() == checkedId) {
                    bankAddressInfo.setVisibility(View.VISIBLE);
                } else {
                    bankAddressInfo.setVisibility(View.GONE);
                }
            }
        });

        final APIClient client = new APIClient(this);
        final RequestParams params = RequestUtil.createAuthenRequest(this);

        // Fetches the sale details; every view fill below happens in the success callback once the
        // response arrives.
        String getUrl = String.format("%s/sell/get/sellprocess/%s/%s",
                "https://shop.example/api",
                SystemInstance.getInstance().getCompanyId(this),
                sellId);
        client.post(getUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    JsonNode root = mapper.readTree(new String(response));
                    // Only the "/data" subtree of the response is mapped into SellProcessMapping.
                    SellProcessMapping sellMapper = mapper.readValue(root.at("/data").toString(), SellProcessMapping.class);

                    fullName.setText(sellMapper.getFullName());

                    address.setText(sellMapper.getAddress());

                    province.setText(sellMapper.getProvince());

                    zip.setText(sellMapper.getZip());

                    phone.setText(sellMapper.getPhone());

                    email.setText(sellMapper.getEmail());

                    //show user login name
                    userLoginName.setText(sellMapper.getBuyerLoginName());

                    bankName.setText(sellMapper.getBankName());

                    bankAccountName.setText(sellMapper.getBankAccountName());

                    bankAccountNumber.setText(sellMapper.getBankAccountNumber());

                    //for display text
                    displayBankName.setText(sellMapper.getBankName());

                    displayBankAccountName.setText(sellMapper.getBankAccountName());

                    displayBankAccountNumber.setText(sellMapper.getBankAccountNumber());

                    // The fee goes into both the editable field and its read-only twin. In the
                    // editable states, setting the field also fires the TextWatcher from
                    // updateBankSeller.
                    deliveryFee.setText(sellMapper.getDeliveryFee() + "");
                    txtDeliveryFeed.setText(sellMapper.getDeliveryFee() + "");

                    // Payment method 0 or 1 checks bank transfer. Any other value checks cash and
                    // hides the bill upload and bank display, since cash has no bank transfer.
                    if (sellMapper.getPaymentMethod() == 0
                            || sellMapper.getPaymentMethod() == 1) {
                        bankTransfer.setChecked(true);
                    } else {
                        cashTransfer.setChecked(true);
                        uploadBillLayout.setVisibility(View.GONE);
                        llBankFillDisplay.setVisibility(View.GONE);
                    }
                    //show upload image

                    billInfoUpload.setVisibility(View.GONE);
                    // Both bill panels start hidden so that exactly one is shown by the check
                    // below.
                    notFoundBillUpload.setVisibility(View.GONE);

                    if (sellMapper.getBillResourceId() != null) {
                        billInfoUpload.setVisibility(View.VISIBLE);

                        // The image URL is built from the sale id in the response, not from
                        // sellId, and Picasso loads it asynchronously into the bill image.
                        String imageUrl = String.format("%s/resource/sell?sell_id=%d",
                                "https://shop.example/api",
                                sellMapper.getId());

                        ImageView imageView = (ImageView) findViewById(R.id.bill_resource_id_image);

                        Picasso.with(getApplicationContext())
                                .load(imageUrl)
                                .into(imageView);

                    }else{
                        notFoundBillUpload.setVisibility(View.VISIBLE);
                    }

                    TableLayout adminSellProcess = (TableLayout) findViewById(R.id.cart_admin_sell_process);
                    // This must run after deliveryFee is set above, because tableProductRecord
                    // reads that field to compute the fee-inclusive total.
                    tableProductRecord(adminSellProcess, sellMapper.getCartList());
                } catch (IOException e) {
                    // A parse failure leaves the fields unfilled, but loading still stops, because
                    // stopLoading sits after the try block.
                    e.printStackTrace();
                }
                //stop loading
                stopLoading();

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                //stop loading
                stopLoading();
            }
        });
    }

    /**
     * Puts the screen into editable mode: the radios accept clicks, the bank form and the fee
     * field show, and the admin button posts the entered details. It is called at most once per
     * onCreate, because the status branches are exclusive, so only one watcher is added.
     */
    private void updateBankSeller(final RadioGroup transferMethod,final RadioButton bankTransfer,final RadioButton cashTransfer,final LinearLayout bankFillInfo) {

        bankTransfer.setClickable(true);
        cashTransfer.setClickable(true);
        bankFillInfo.setVisibility(View.VISIBLE);

        confirmCancelLayout.setVisibility(View.VISIBLE);
        txtDeliveryFeed.setVisibility(View.GONE);
        deliveryFee.setVisibility(View.VISIBLE);
        deliveryFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // On each edit, the total with fee is recomputed from the fee text and the
                // subtotal already shown. For example, subtotal "1,250" loses its commas to become
                // 1250, and a fee of "30" gives 1280.
                String deliveryFeeValue = charSequence.toString();

                String txtTotalPriceValue = txtTotalPrice.getText().toString().replaceAll(",", "");

                int deliveryFee = 0;
                int txtTotal = 0;
                // Empty or non-numeric fee text makes parseInt throw; the catch leaves the fee at
                // 0, so the total then equals the subtotal.
                if (deliveryFeeValue != null || "".equals(deliveryFeeValue)) {
                    try {
                        deliveryFee = Integer.parseInt(deliveryFeeValue);
                    } catch (NumberFormatException e) {
                    }
                }

                if (txtTotalPriceValue != null && !"".equals(txtTotalPriceValue)) {
                    // Commas are stripped above so that a formatted subtotal such as "1,250"
                    // parses as 1250.
                    txtTotal = Integer.parseInt(txtTotalPriceValue);
                }

                txtTotalFeed.setText(PriceFormatter.format(deliveryFee + txtTotal));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final Button btnAdminFillBank = (Button) findViewById(R.id.btn_admin_fill_bank);
        btnAdminFillBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //start loading
                startLoading();

                final APIClient client = new APIClient(v.getContext());
                final RequestParams params = RequestUtil.createAuthenRequest(v.getContext());
                // The bank fields and the fee are sent exactly as typed, as text.
                params.add("bank_name", bankName.getText().toString());
                params.add("bank_account_name", bankAccountName.getText().toString());
                params.add("bank_account_number", bankAccountNumber.getText().toString());
                params.add("delivery_fee", deliveryFee.getText().toString());

                // The payment method sent is the tag of whichever radio button is checked in the
                // group.
                RadioButton radioPaymentMethod = (RadioButton) findViewById(transferMethod.getCheckedRadioButtonId());

                params.add("payment_method", radioPaymentMethod.getTag().toString());

                String getUrl = String.format("%s/sell/adminfillbank/%s/%s",
                        "https://shop.example/api",
                        SystemInstance.getInstance().getCompanyId(getApplicationContext()),
                        sellId);
                client.post(getUrl, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {

                        //stop loading
                        stopLoading();

                        // A successful save stops loading and returns to CartAdminActivity.
                        Intent go = new Intent(getApplication(), CartAdminActivity.class);
                        startActivity(go);
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                        //stop loading
                        stopLoading();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the read-only item table as header plus one row per item, with no footer rows. It
     * writes the item subtotal to txtTotalPrice and the subtotal plus delivery fee to
     * txtTotalFeed. For example, 100x2 and 50x1 with a fee of 30 give 250 and 280.
     */
    private void tableProductRecord(final TableLayout buyList, final Set<CartMapping> cartProductList) {

        // Clearing first keeps a repeated fetch from stacking duplicate rows.
        buyList.removeAllViews();

        final LayoutInflater inflaterHeader = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TableRow row_header = (TableRow) inflaterHeader.inflate(R.layout.cart_header_row_layout, null);
        buyList.addView(row_header);

        int priceTotal = 0;
        for (CartMapping cartMapping : cartProductList) {
            final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TableRow row = (TableRow) inflater.inflate(R.layout.cart_row_layout, null);

            TextView product_name = (TextView) row.findViewById(R.id.product_name);
            product_name.setText(cartMapping.getProductName());

            final int itemCount = cartMapping.getItemCount();
            final int itemPrice = cartMapping.getPrice();

            TextView item_count_disp = (TextView) row.findViewById(R.id.item_count_disp);
            EditText item_count = (EditText) row.findViewById(R.id.item_count);

            // The net effect is that the quantity shows as plain text and its editor stays hidden.
            item_count_disp.setVisibility(View.GONE);
            item_count.setVisibility(View.GONE);

            item_count_disp.setVisibility(View.VISIBLE);
            item_count_disp.setText(itemCount + "");

            TextView item_price = (TextView) row.findViewById(R.id.item_price);
            item_price.setText(PriceFormatter.format(itemPrice));

            TextView item_total_price = (TextView) row.findViewById(R.id.item_total_price);
            int amount = itemPrice * itemCount;
            priceTotal = priceTotal + amount;
            item_total_price.setText(PriceFormatter.format(amount));

            ImageView ic_delete = (ImageView) row.findViewById(R.id.ic_delete);
            ic_delete.setVisibility(View.GONE);

            buyList.addView(row);
        }

        // The fee TextWatcher reads this subtotal text back, stripping its commas, whenever the
        // fee changes.
        txtTotalPrice.setText(PriceFormatter.format(priceTotal));

        // This reads the fee EditText field. The local int declared next shadows that field for
        // the rest of the method.
        String deliveryFeeValue = deliveryFee.getText().toString();

        int deliveryFee = 0;
        if (deliveryFeeValue != null || "".equals(deliveryFeeValue)) {
            try {
                // A non-numeric or empty fee throws here and the fee stays 0.
                deliveryFee = Integer.parseInt(deliveryFeeValue);
            } catch (NumberFormatException e) {
            }
        }
        // This overwrites any total the TextWatcher computed before the subtotal existed, so the
        // displayed total is consistent once the table is built.
        txtTotalFeed.setText(PriceFormatter.format(priceTotal + deliveryFee));
    }
}
