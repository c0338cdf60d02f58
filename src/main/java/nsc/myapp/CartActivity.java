/*
 * Runs a buyer's checkout screen as a small state machine keyed on the action field. actionProcess
 * hides every step panel, then shows and wires the one panel that matches the current
 * SellStatusEnumMapping; button clicks and server replies change action and call actionProcess
 * again. onCreate picks the starting state from intent extras and loads the locally stored cart
 * set, which isNSCApp, tableProductRecord and getPosition all read. Buyer contact details move
 * between edit fields, read-only labels and the stored CartUserInfo through setUserInfo,
 * fillUserSave and saveUserInfo. Past sales are fetched from the server into a table, and
 * swipe-to-refresh reloads them.
 */
package nsc.myapp;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import nsc.commonbean.myapp.CartAdminListMapping;
import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.SellProcessMapping;
import nsc.commonbean.myapp.SellStatusEnumMapping;
import nsc.myapp.bean.CartUserInfo;
import nsc.myapp.helper.GetCurrentLang;
import nsc.myapp.login.LoginSystem;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.TextChangedListener;
import nsc.myapp.ui.UIMessage;
import nsc.myapp.util.DateFormatUtil;
import nsc.myapp.util.ImagePicker;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.PermissionUtil;
import nsc.myapp.util.PriceFormatter;
import nsc.myapp.util.RequestUtil;

public class CartActivity extends BaseTakeImageActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Current checkout step; actionProcess branches on it. onCreate overwrites this default, and
     * callbacks reassign it before calling actionProcess again.
     */
    SellStatusEnumMapping action    =   SellStatusEnumMapping.FILL_USER_DETAIL;
    boolean isClickBackOrNext       =   false;
    private ContentMapping          contentMapping;
    private boolean                 isFirstCartActivity      =   true;
    private int                     sellProcessId           =   -1;
    /**
     * Set to 1 while the waiting-seller list is shown and to 2 for the shipment or finish list.
     */
    private int                     sellState               =   0;
    ImagePicker imagePicker         =   new ImagePicker();
    /**
     * Request code passed to startActivityForResult for the bill image picker; onActivityResult
     * matches it to route the result to getSelectionImage.
     */
    private static final int PICK_IMAGE_ID  =   234;

    /**
     * Each switcher flips between its two children through showNext. For nscBuyUser, child index 1
     * is the state in which saving copies the store and admin fields into the read-only labels.
     */
    @BindView(R.id.normal_switcher_buy_userinfo)    ViewSwitcher normalUser;
    @BindView(R.id.user_switcher_buy_app)           ViewSwitcher nscBuyUser;

    /**
     * Read-only labels that mirror the store and admin edit fields; fillUserSave fills them only
     * when nscBuyUser shows child 1.
     */
    @BindView(R.id.txt_cart_admin_name) TextView txtAdminUserName;
    @BindView(R.id.txt_cart_admin_password) TextView txtAdminPassword;
    @BindView(R.id.txt_cart_admin_address) TextView txtAdminAddress;
    @BindView(R.id.txt_cart_admin_phone_number) TextView txtAdminPhone;
    @BindView(R.id.txt_cart_store_name)             TextView txtStoreName;

    /**
     * Error panel for store creation. It is shown when local validation fails or when the server
     * answers with status -2 or -3.
     */
    @BindView(R.id.error_create_store)              LinearLayout errorCreateStore;
    @BindView(R.id.error_create_store_message)      TextView errorMessageCreateStore;

    @BindView(R.id.btn_edit_fill_userinfo)          Button btnEditFillUserInfo;
    @BindView(R.id.btn_save_fill_userinfo)          Button btnSaveFillUserInfo;

    @BindView(R.id.activity_cart)                   View activityCart;

    /**
     * Bar of five step cells; onCreate sets each cell to one fifth of the screen width.
     */
    @BindView(R.id.sell_status_bar)                 HorizontalScrollView sellStatusBar;
    @BindView(R.id.ll_status_1)                     LinearLayout llStatus1;
    @BindView(R.id.ll_status_2)                     LinearLayout llStatus2;
    @BindView(R.id.ll_status_3)                     LinearLayout llStatus3;
    @BindView(R.id.ll_status_4)                     LinearLayout llStatus4;
    @BindView(R.id.ll_status_5)                     LinearLayout llStatus5;
    @BindView(R.id.thank_layout)                    LinearLayout thankyouLayout;

    /**
     * Store and admin inputs. They are sent with the order, and on status 1 they become the
     * credentials passed to LoginSystem.
     */
    @BindView(R.id.cart_admin_name) EditText adminUserName;
    @BindView(R.id.cart_admin_password) EditText adminPassword;
    @BindView(R.id.cart_admin_address) EditText adminAddress;
    @BindView(R.id.cart_phone_number) EditText adminPhone;
    @BindView(R.id.cart_store_name) EditText storeName;

    /**
     * Pull-to-refresh container; onRefresh reloads the buy list, and getBuyList stops the spinner
     * on both success and failure.
     */
    @BindView(R.id.swipe_refresh_layout)            SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The buyer fields from here on have no binding annotation, so onCreate looks them up with
     * findViewById after setContentView.
     */
    private EditText fullName;

    @BindView(R.id.txt_cart_fill_full_name)         TextView txtFillFullName;
    @BindView(R.id.txt_cart_fill_address)           TextView txtFillAddress;
    @BindView(R.id.txt_cart_fill_province)          TextView txtFillProvince;
    @BindView(R.id.txt_cart_fill_zip)        TextView txtFillZip;
    @BindView(R.id.txt_cart_fill_phone)      TextView txtFillPhone;
    @BindView(R.id.txt_cart_fill_email)      TextView txtFillEmail;
    @BindView(R.id.txt_user_login_name)             TextView userLoginName;
    @BindView(R.id.txt_user_login_name_edit)        TextView userLoginNameEdit;

    private EditText address;
    private EditText province;
    private EditText zip;
    private EditText phone;
    private EditText email;
    private TextView bankName;
    private TextView bankAccountName;
    private TextView bankAccountNumber;

    @BindView(R.id.cart_cancel_btn) Button cancelButton;
    @BindView(R.id.cart_confirm_btn) Button confirmButton;

    @BindView(R.id.buy_list_grid) TableLayout buyList;
    @BindView(R.id.buy_history_search_text) TextView searchText;
    @BindView(R.id.buy_history_search_btn) ImageView searchBtn;

    /**
     * Step indicator cells. clearBuyMenu gives all five the inactive background, then
     * actionProcess marks c2 for the user-detail step or c3 for payment.
     */
    private LinearLayout c1;
    private LinearLayout c2;
    private LinearLayout c3;
    private LinearLayout c4;
    private LinearLayout c5;
    /**
     * Index of the cart row whose quantity field last changed, read from that field's tag.
     */
    private int lastClickRow;
    private EditText lastClickEditText;
    /**
     * Bill image chosen in the payment step. getSelectionImage sets it, and the payment confirm
     * click uploads it when isSaveImage is true.
     */
    private  Bitmap bitmap;
    /**
     * Cart entries loaded from SystemInstance. Quantity edits and deletes change this set and
     * write all of it back; rows map to entries by their position in toArray order.
     */
    private  Set<CartMapping>   sellProcessesList ;
    /**
     * True when the extend_app extra is "yes", or when isNSCApp holds and the member role is 2. It
     * forces the store form, type "nsc" and needNewSubCompany "yes".
     */
    private boolean isExtendApp     =   false;
    /**
     * Id of an existing sale from the sell_id extra; the payment step uses it to fetch that sale.
     */
    private String sellId;
    private SellProcessMapping sellProcessMapping;

    /**
     * Becomes true once a bill image is picked. The payment confirm click then uploads the picked
     * bitmap instead of the progress_image drawable.
     */
    private boolean isSaveImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUp runs before setContentView, and ButterKnife.bind runs after it, because bound
        // views exist only once the layout is inflated.
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_cart);
        createHeader();
        startLoading();
        // Every @BindView field is null until this call, so nothing below it may run earlier.
        ButterKnife.bind(this);

        // make all linearLayout width as 1/5 of screen
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Integer division by 5. For example, a 1080 px wide screen gives 216 px per step cell, so
        // the five cells fill the bar.
        int width = displaymetrics.widthPixels/5;
        llStatus1.getLayoutParams().width   =    width;
        llStatus2.getLayoutParams().width   =    width;
        llStatus3.getLayoutParams().width   =    width;
        llStatus4.getLayoutParams().width   =    width;
        llStatus5.getLayoutParams().width   =    width;



        // These lookups need the layout set above; the buyer fields, step cells and bank labels
        // are all resolved here once.
        fullName    =   (EditText)findViewById(R.id.cart_fill_full_name);
        address     =   (EditText)findViewById(R.id.cart_fill_address);
        province    =   (EditText)findViewById(R.id.cart_fill_province);
        zip         =   (EditText)findViewById(R.id.cart_fill_zip);
        phone       =   (EditText)findViewById(R.id.cart_fill_phone);
        email       =   (EditText)findViewById(R.id.cart_fill_email);

        c1 = (LinearLayout)findViewById(R.id.cart_c1);
        c2 = (LinearLayout)findViewById(R.id.cart_c2);
        c3 = (LinearLayout)findViewById(R.id.cart_c3);
        c4 = (LinearLayout)findViewById(R.id.cart_c4);
        c5 = (LinearLayout)findViewById(R.id.cart_c5);
        bankName=   (TextView)findViewById(R.id.bank_name);
        bankAccountName   =   (TextView)findViewById(R.id.bank_account_name);
        bankAccountNumber =   (TextView)findViewById(R.id.bank_account_number);
        // Flips the active switcher to its other child and disables the edit button until save
        // turns it back on.
        btnEditFillUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNSCApp()) nscBuyUser.showNext();
                else normalUser.showNext();
                btnEditFillUserInfo.setClickable(false);
            }
        });

        // On an NSC cart showing child 1, the labels are filled before the flip; otherwise
        // normalUser is flipped first and fillUserSave then takes its buyer branch and persists
        // the details.
        btnSaveFillUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNSCApp()&&nscBuyUser.getDisplayedChild()==1) {
                    fillUserSave();
                    nscBuyUser.showNext();
                } else {
                    normalUser.showNext();
                    fillUserSave();
                }
                btnEditFillUserInfo.setClickable(true);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // With sell_id present, an existing sale resumes at the status from sell_status_id.
        // Integer.parseInt throws NumberFormatException if that extra is missing or not numeric.
        Bundle b            =   getIntent().getExtras();
        if(b!=null&&b.getString("sell_id")!=null){
            String sellStatusId =   b.getString("sell_status_id");
            sellId              =   b.getString("sell_id");
            action              =   SellStatusEnumMapping.getById(Integer.parseInt(sellStatusId));
        } else{
            // Without sell_id this is a new checkout, and an optional product extra is kept in
            // contentMapping.
            if(b!=null&&b.get("product")!=null){
                contentMapping  =   (ContentMapping)b.get("product");
            }
            action  =   SellStatusEnumMapping.FILL_USER_DETAIL;
        }
        // The cart must be loaded before isNSCApp runs in the next lines, because isNSCApp
        // iterates this set.
        sellProcessesList       =   SystemInstance.getInstance().getSellProcess(getApplicationContext());
        if(b!=null&&"yes".equals(b.getString("extend_app"))) isExtendApp    =   true;

        // An NSC cart opened by a member whose role is 2 is treated like an extend-app purchase.
        if(isNSCApp()&& SystemInstance.getInstance().getMemberMapping(this).getRole()==2) isExtendApp = true;

        // Stored contact details are filled in before actionProcess decides which panels to show.
        setUserInfo();
        actionProcess();
    }

    /**
     * True as soon as any cart entry has a non-null plan type id; an empty cart gives false.
     */
    private boolean isNSCApp(){
        for(CartMapping cartMapping:sellProcessesList){
            if(cartMapping.getPlanTypeId()!=null) return true;
        }
        return false;
    }

    /**
     * If the stored info has null name, address, email, phone and zip (province is not checked),
     * normalUser is flipped and the fields stay empty. Otherwise the edit fields and the
     * login-name labels are filled, and fillUserSave copies them into the labels. The user name is
     * null when not logged in.
     */
    private void setUserInfo() {

        CartUserInfo cartUserInfo = SystemInstance.getInstance().getCartUserInfo(this);
        if (cartUserInfo.getFullName() == null && cartUserInfo.getAddress() == null && cartUserInfo.getEmail() == null &&
            cartUserInfo.getPhone() == null && cartUserInfo.getZip() == null) {
            normalUser.showNext();
            return;
        }

        fullName.setText(cartUserInfo.getFullName());
        address.setText(cartUserInfo.getAddress());
        province.setText(cartUserInfo.getProvince());
        zip.setText(cartUserInfo.getZip());
        phone.setText(cartUserInfo.getPhone());
        email.setText(cartUserInfo.getEmail());
        String userName = SystemInstance.getInstance().isLogin(this) ? SystemInstance.getInstance().getSystemConfig(this).getMobileMemberMapping().getUserName() : null;
        userLoginName.setText(userName);
        userLoginNameEdit.setText(userName);

        //fill user save
        fillUserSave();
    }

    /**
     * Copies edit-field text into the matching labels. The store and admin branch only updates
     * labels, while the buyer branch also persists through saveUserInfo.
     */
    private void fillUserSave() {
        if (isNSCApp()&&nscBuyUser.getDisplayedChild()==1) {
            txtStoreName.setText(storeName.getText().toString());
            txtAdminUserName.setText(adminUserName.getText().toString());
            txtAdminPassword.setText(adminPassword.getText().toString());
            txtAdminAddress.setText(adminAddress.getText().toString());
            txtAdminPhone.setText(adminPhone.getText().toString());
        } else {
            txtFillFullName.setText(fullName.getText());
            txtFillAddress.setText(address.getText());
            txtFillProvince.setText(province.getText());
            txtFillZip.setText(zip.getText());
            txtFillPhone.setText(phone.getText());
            txtFillEmail.setText(email.getText());
            saveUserInfo();
        }
    }

    /**
     * Builds a fresh CartUserInfo from the current field text, so blank fields are stored as empty
     * strings, not null. After the first save, setUserInfo's all-null check therefore no longer
     * matches.
     */
    private void saveUserInfo() {
        CartUserInfo cartUserInfo = new CartUserInfo();
        cartUserInfo.setFullName(fullName.getText().toString());
        cartUserInfo.setAddress(address.getText().toString());
        cartUserInfo.setProvince(province.getText().toString());
        cartUserInfo.setZip(zip.getText().toString());
        cartUserInfo.setPhone(phone.getText().toString());
        cartUserInfo.setEmail(email.getText().toString());
        SystemInstance.getInstance().writeCartUserInfo(this, cartUserInfo);
    }

    private void actionProcess(){
        // Called again from network callbacks, so it first ends any loading indicator and then
        // rebuilds the screen from scratch.
        stopLoading();
        LinearLayout loginStep               =   (LinearLayout)findViewById(R.id.sell_login_step);
        LinearLayout fillUserInfoStep        =   (LinearLayout)findViewById(R.id.sell_fill_user_info_step);
        LinearLayout paymentMethodStep       =   (LinearLayout)findViewById(R.id.payment_method_step);
        LinearLayout sendBillStep            =   (LinearLayout)findViewById(R.id.send_bill_step);
        LinearLayout finishSellStep          =   (LinearLayout)findViewById(R.id.finish_sell);
        LinearLayout buyListLayout           =   (LinearLayout)findViewById(R.id.layout_buylist);
        LinearLayout bottomLayout            =   (LinearLayout)findViewById(R.id.buttom_layout);

        // Resets every panel and the step highlights so that only the branch below decides what
        // ends up visible.
        loginStep.setVisibility(View.GONE);
        fillUserInfoStep.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        paymentMethodStep.setVisibility(View.GONE);
        sendBillStep.setVisibility(View.GONE);
        finishSellStep.setVisibility(View.GONE);
        buyListLayout.setVisibility(View.GONE);
        normalUser.setVisibility(View.GONE);
        nscBuyUser.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        thankyouLayout.setVisibility(View.GONE);
        sellStatusBar.setVisibility(View.GONE);
        clearBuyMenu();

        // Contact-details step: shows the cart table with editable quantities, the form that
        // matches the cart type, and the order submit action.
        if(SellStatusEnumMapping.FILL_USER_DETAIL ==action){
            fillUserInfoStep.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            sellStatusBar.setVisibility(View.VISIBLE);
            c2.setBackgroundResource(R.drawable.buy_step_active);
            cancelButton.setVisibility(View.GONE);
            if(isNSCApp()) nscBuyUser.setVisibility(View.VISIBLE);
            else normalUser.setVisibility(View.VISIBLE);
            // For extend-app purchases the buyer block is hidden and the store creation form is
            // always shown.
            if(isExtendApp) {
                findViewById(R.id.buy_user_info).setVisibility(View.GONE);
                nscBuyUser.setVisibility(View.VISIBLE);
            }

            TableLayout         carTlb              =   (TableLayout)findViewById(R.id.tlb_cart);

            // Passing -1 as the delivery fee leaves out the delivery row; false makes quantities
            // editable and rows deletable.
            tableProductRecord(carTlb, false, sellProcessesList, -1);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // This builder is kept for the stock-shortage reply (status -1), whose message is set
            // only when that reply arrives.
            final AlertDialog.Builder builder  =   new AlertDialog.Builder(this);
            builder.setTitle(R.string.error);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            // Saves the buyer details, then builds one SellProcessMapping that carries both the
            // buyer fields and the store and admin fields.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSaveFillUserDetail(carTlb);
                    saveUserInfo();
                    StringEntity entity                                 =   null;
                    SellProcessMapping sellProcessMapping               =   new SellProcessMapping();
                    sellProcessMapping.setFullName(fullName.getText().toString());
                    sellProcessMapping.setAddress(address.getText().toString());
                    sellProcessMapping.setProvince(province.getText().toString());
                    sellProcessMapping.setZip(zip.getText().toString());
                    sellProcessMapping.setPhone(phone.getText().toString());
                    sellProcessMapping.setEmail(email.getText().toString());

                    sellProcessMapping.setStoreName(storeName.getText().toString());
                    sellProcessMapping.setStoreAdminName(adminUserName.getText().toString());
                    sellProcessMapping.setStoreAdminPassword(adminPassword.getText().toString());
                    sellProcessMapping.setAdminAddress(adminAddress.getText().toString());
                    sellProcessMapping.setAdminPhone(adminPhone.getText().toString());

                    // Validation applies only when the store form is visible and this is not an
                    // extend-app purchase. For example, a store name with an empty admin name and
                    // password produces two message lines and stops before any request.
                    if(nscBuyUser.getVisibility()==View.VISIBLE&&!isExtendApp&&(storeName==null||"".equals(storeName.getText().toString())||adminUserName==null||"".equals(adminUserName.getText().toString())||adminPassword==null||"".equals(adminPassword.getText().toString()))){
                        String msg = "";
                        if(storeName==null||"".equals(storeName.getText().toString())) msg  =   getResources().getString(R.string.error_empty_store_name)+"\n";
                        if(adminUserName==null||"".equals(adminUserName.getText().toString())) msg  +=   getResources().getString(R.string.error_empty_admin_user_name)+"\n";
                        if(adminPassword==null||"".equals(adminPassword.getText().toString())) msg  +=   getResources().getString(R.string.error_empty_admin_password)+"\n";
                        errorMessageCreateStore.setText(msg);
                        errorCreateStore.setVisibility(View.VISIBLE);
                        return ;

                    }

                    // The cart is re-read from storage, so quantity edits already written by the
                    // row listeners are included.
                    sellProcessMapping.setCartList(SystemInstance.getInstance().getSellProcess(getApplicationContext()));
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // Serializes the order as UTF-8 JSON; if Jackson fails, entity stays null.
                        entity = new StringEntity(mapper.writeValueAsString(sellProcessMapping), "UTF-8");
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }

                    // The path type is "customer" unless the cart is NSC; extend-app purchases
                    // force "nsc" and ask for a new sub-company.
                    String type = "customer";
                    if(isNSCApp()) type = "nsc";
                    APIClient mBuyClient = new APIClient(view.getContext());
                    RequestParams requestParams = RequestUtil.createAuthenRequest(view.getContext());
                    // With no authentication parameters the user is sent to LoginActivity and
                    // nothing is posted.
                    if(requestParams == null) {
                        startActivity(new Intent(view.getContext(), LoginActivity.class));
                        return;
                    }
                    String lang = new GetCurrentLang().getCurrentLang(getApplicationContext());
                    String needNewSubCompany = "no";
                    if(isExtendApp){
                        type    =   "nsc";
                        needNewSubCompany = "yes";
                    }

                    try {
                        // The JSON travels as a multipart file part named sell_process.json rather
                        // than as a plain form field.
                        requestParams.put("sell_process", entity.getContent(), "sell_process.json", "application/json");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Path example: a plain customer purchase posts to
                    // sell/waitforadmin/-1/customer/<company id>/<language>/no under the API base.
                    mBuyClient.post(String.format("%s/sell/waitforadmin/%d/%s/%s/%s/%s", "https://shop.example/api", -1, type,
                            SystemInstance.getInstance().getCompanyId(view.getContext()), lang, needNewSubCompany),
                            requestParams, new AsyncHttpResponseHandler() {

                    // onStart and onFinish bracket the request with the loading indicator whatever
                    // the outcome.
                    @Override
                    public void onStart() {
                        startLoading();
                    }

                    @Override
                    public void onFinish() {
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        ObjectMapper jsonMapper = new ObjectMapper();
                        try {
                            JsonNode rootNode = jsonMapper.readTree(new String(response));
                            // Reply statuses: 1 logs in with the typed admin credentials and opens
                            // CartAdminActivity. 0 clears the stored cart and moves to
                            // WAITING_SELLER. -1 lists items short of stock; -2 and -3 show the
                            // duplication messages. Any other value changes nothing.
                            int status = rootNode.at("/status").asInt();
                            if (status == 1) {
                                LoginSystem loginSystem = new LoginSystem(CartActivity.this.getApplicationContext());
                                // The raw reply body is handed to LoginSystem together with the
                                // admin name and password typed in the form.
                                loginSystem.loginProcess(response, adminUserName.getText().toString(), adminPassword.getText().toString(), null, 1, null);
                                Intent intent = new Intent(getApplicationContext(), CartAdminActivity.class);
                                startActivity(intent);
                            } else {
                                if (status == 0) {
                                    // The stored cart is cleared before the screen switches to the
                                    // waiting list.
                                    SystemInstance.getInstance().clearSellProcess(getApplicationContext());
                                    cleanCartMenu();
                                    action  = SellStatusEnumMapping.WAITING_SELLER;
                                    actionProcess();
                                } else {
                                    if (status == -1) {
                                        JsonNode dataNode = rootNode.at("/data");
                                        // The data array is read as cart entries. Each adds its
                                        // name, the remainder text and its count to one message,
                                        // with no separator between entries.
                                        List<CartMapping> shortOfStock = jsonMapper.readValue(dataNode.toString(), new TypeReference<List<CartMapping>>() {
                                        });
                                        String remainder = "";
                                        for (CartMapping cartMapping : shortOfStock) {
                                            remainder += cartMapping.getProductName() + " " + getResources().getString(R.string.remainder_cart_error) + " " + cartMapping.getItemCount();
                                        }
                                        builder.setMessage(remainder);
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else if (status == -2) {
                                        errorMessageCreateStore.setText(getResources().getString(R.string.duplication_store_name));
                                        errorCreateStore.setVisibility(View.VISIBLE);
                                    } else if (status == -3) {
                                        errorMessageCreateStore.setText(getResources().getString(R.string.duplication_admin_store_name));
                                        errorCreateStore.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                        // A failed request shows only a generic error toast and leaves the form as
                        // it is.
                        Toast.makeText(CartActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                });
                }
            });

        } else if(SellStatusEnumMapping.WAITING_SELLER ==action){
            // Waiting-seller step: shows the sales list and a cancel button that goes back to the
            // contact-details step.
            buyListLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            sellStatusBar.setVisibility(View.GONE);
            sellState   =   1;
            getBuyList();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action      =   SellStatusEnumMapping.FILL_USER_DETAIL;
                    actionProcess();
                }
            });

            // Posts the search text to sell/search/<company id>; searchResult replaces the table
            // with the matching sales.
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    APIClient apiClient = new APIClient(view.getContext());
                    RequestParams requestParams = RequestUtil.createAuthenRequest(view.getContext());
                    requestParams.put("search", searchText.getText().toString());
                    apiClient.post(String.format("%s/sell/search/%s", "https://shop.example/api", SystemInstance.getInstance().getCompanyId(view.getContext())), requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            searchResult(response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                            Toast.makeText(CartActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

        } else if(SellStatusEnumMapping.PAYMENT == action){
            // Asks for storage and camera permission with request code 123 before the bill picker
            // can be used.
            new PermissionUtil().requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
            startLoading();
            paymentMethodStep.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            c3.setBackgroundResource(R.drawable.buy_step_active);
            final APIClient mBuyClient = new APIClient(this);
            RequestParams requestParams = RequestUtil.createAuthenRequest(this);
            // Fetches the sale named by sellId. Each bank label is filled only when its value is
            // non-null, and the cart is shown read-only with the sale's delivery fee.
            mBuyClient.post(String.format("%s/sell/get/sellprocess/%s/%s", "https://shop.example/api", SystemInstance.getInstance().getCompanyId(this), sellId), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    ObjectMapper jsonMapper = new ObjectMapper();
                    try {
                        JsonNode rootNode = jsonMapper.readTree(new String(response));
                        JsonNode dataNode = rootNode.at("/data");
                        final SellProcessMapping sellProcessMapping = jsonMapper.readValue(dataNode.toString(), SellProcessMapping.class);
                        if(sellProcessMapping!=null&&sellProcessMapping.getBankName()!=null) {
                            bankName.setText(sellProcessMapping.getBankName());
                        }
                        if(sellProcessMapping!=null&&sellProcessMapping.getBankAccountName()!=null) {
                            bankAccountName.setText(sellProcessMapping.getBankAccountName());
                        }
                        if(sellProcessMapping!=null&&sellProcessMapping.getBankAccountNumber()!=null) {
                            bankAccountNumber.setText(sellProcessMapping.getBankAccountNumber());
                        }
                        TableLayout         carTlb              =   (TableLayout)findViewById(R.id.payment_method_tlb_cart);
                        tableProductRecord(carTlb, true, sellProcessMapping.getCartList(), sellProcessMapping.getDeliveryFee());
                        LinearLayout uploadButton   = (LinearLayout)findViewById(R.id.ll_upload);
                        // Opens the image chooser; the result comes back through onActivityResult
                        // under PICK_IMAGE_ID.
                        uploadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent chooseImageIntent = ImagePicker.getPickImageIntent(view.getContext());
                                startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
                            }
                        });
                        // Posts user_cancel for this sale and opens UserBuyListActivity when it
                        // succeeds. actionProcess runs right away with WAITING_SELLER, without
                        // waiting for the reply.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                action  =   SellStatusEnumMapping.WAITING_SELLER;
                                RequestParams requestParams = RequestUtil.createAuthenRequest(getApplicationContext());
                                mBuyClient.post(String.format("%s/sell/user_cancel/%d", "https://shop.example/api", sellProcessMapping.getId()), requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                        Intent intent = new Intent(getApplication(), UserBuyListActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                                        Toast.makeText(CartActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                actionProcess();
                            }
                        });
                        // Always attaches exactly one file: the picked bitmap with is_payment_bill
                        // true, or the progress_image drawable with is_payment_bill false. Success
                        // moves the screen to SHIPMENT.
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startLoading();
                                RequestParams requestParams = RequestUtil.createAuthenRequest(view.getContext());
                                File[] fileUpload = new File[1];
                                if (isSaveImage) {
                                    try {
                                        fileUpload[0] = ImageToFileUtil.createFile(bitmap, view.getContext());
                                        requestParams.put("files", fileUpload);
                                        requestParams.put("is_payment_bill", true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    try {
                                        requestParams.put("is_payment_bill", false);
                                        fileUpload[0]   =   ImageToFileUtil.createFile(BitmapFactory.decodeResource(getResources(), R.drawable.progress_image), view.getContext());
                                        requestParams.put("files", fileUpload);

                                        } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                APIClient apiClient = new APIClient(view.getContext());
                                apiClient.post(String.format("%s/sell/finish_sell_process/%d", "https://shop.example/api", sellProcessMapping.getId()), requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                        action=SellStatusEnumMapping.SHIPMENT;
                                        actionProcess();
                                        stopLoading();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                                        stopLoading();
                                        Toast.makeText(CartActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached even when parsing failed, because the catch above does not return.
                    stopLoading();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    stopLoading();
                    Toast.makeText(CartActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            });
        } else if(SellStatusEnumMapping.SHIPMENT==action||action==SellStatusEnumMapping.FINISH){
            buyListLayout.setVisibility(View.VISIBLE);
            thankyouLayout.setVisibility(View.VISIBLE);
            sellState   =   2;
            getBuyList();
        }
    }

    /**
     * Clears the table, adds a header row, then adds one clickable row per result. If parsing
     * fails the table is left empty.
     */
    private void searchResult(byte[] response) {
        buyList.removeAllViews();
        try {
            ObjectMapper jsonMapper = new ObjectMapper();
            JsonNode rootNode = jsonMapper.readTree(new String(response));
            JsonNode dataNode = rootNode.at("/data");
            List<CartAdminListMapping> listCartAdmin = jsonMapper.readValue(dataNode.toString(), new TypeReference<List<CartAdminListMapping>>(){});
            View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.buy_history_header_layout, null);
            buyList.addView((TableRow)headerView);
            for(int i=0; i<listCartAdmin.size(); i++){
                final CartAdminListMapping cartMapping  =   listCartAdmin.get(i);
                View     sellView   = LayoutInflater.from(CartActivity.this).inflate(R.layout.buy_history_row_layout, null);
                // The row tag holds the sell id as text; the click handler reads it back for
                // CartProductViewActivity.
                sellView.setTag(""+cartMapping.getSellId());
                sellView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), CartProductViewActivity.class);
                        intent.putExtra("sell_id", view.getTag().toString());
                        view.getContext().startActivity(intent);
                    }
                });
                TextView buyName     = (TextView)sellView.findViewById(R.id.buy_history_name);
                // Buyer names longer than 7 characters are cut, so "Jonathan" becomes
                // "Jonatha..."; shorter or null names are shown unchanged.
                buyName.setText(cartMapping.getBuyerName()!=null&&cartMapping.getBuyerName().length()>7?cartMapping.getBuyerName().substring(0,7)+"...":cartMapping.getBuyerName());
                TextView buyProduct     = (TextView)sellView.findViewById(R.id.buy_product_name);
                buyProduct.setText(cartMapping.getProductName());
                TextView sellId     = (TextView)sellView.findViewById(R.id.buy_history_id);
                sellId.setText(""+cartMapping.getSellId());
                TextView sellDate     = (TextView)sellView.findViewById(R.id.sell_date);
                sellDate.setText(DateFormatUtil.getDate(cartMapping.getCreateDate().getTime()));
                TextView sellStatus     = (TextView)sellView.findViewById(R.id.buy_history_status);
                sellStatus.setText(UIMessage.getSellStatus(getApplicationContext(),cartMapping.getSellStatus()));
                buyList.addView(sellView);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getBuyList() {
        // The full-screen loader is skipped while the swipe spinner is already showing, so a
        // pull-to-refresh does not show two indicators.
        if(!mSwipeRefreshLayout.isRefreshing()) startLoading();
        buyList.removeAllViews();
        final APIClient mBuyClient = new APIClient(getApplicationContext());
        RequestParams requestParams = RequestUtil.createAuthenRequest(getApplicationContext());
        // Builds rows the same way as searchResult, but from sell/buylist/<company id>.
        mBuyClient.post(String.format("%s/sell/buylist/%s", "https://shop.example/api", SystemInstance.getInstance().getCompanyId(getApplicationContext())), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                ObjectMapper jsonMapper = new ObjectMapper();
                try {
                    JsonNode rootNode = jsonMapper.readTree(new String(response));
                    JsonNode dataNode = rootNode.at("/data");
                    List<CartAdminListMapping> listBuyCart = jsonMapper.readValue(dataNode.toString(), new TypeReference<List<CartAdminListMapping>>() {
                    });
                    View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.buy_history_header_layout, null);
                    buyList.addView((TableRow)headerView);
                    for(int i=0; i<listBuyCart.size(); i++){
                        final CartAdminListMapping cartMapping  =   listBuyCart.get(i);
                        View     sellView   = LayoutInflater.from(CartActivity.this).inflate(R.layout.buy_history_row_layout, null);
                        sellView.setTag(""+cartMapping.getSellId());
                        sellView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(view.getContext(), CartProductViewActivity.class);
                                intent.putExtra("sell_id", view.getTag().toString());
                                view.getContext().startActivity(intent);
                            }
                        });
                        TextView buyName     = (TextView)sellView.findViewById(R.id.buy_history_name);
                        buyName.setText(cartMapping.getBuyerName()!=null&&cartMapping.getBuyerName().length()>7?cartMapping.getBuyerName().substring(0,7)+"...":cartMapping.getBuyerName());
                        TextView buyProduct     = (TextView)sellView.findViewById(R.id.buy_product_name);
                        buyProduct.setText(cartMapping.getProductName());
                        TextView sellId     = (TextView)sellView.findViewById(R.id.buy_history_id);
                        sellId.setText(""+cartMapping.getSellId());
                        TextView sellDate     = (TextView)sellView.findViewById(R.id.sell_date);
                        sellDate.setText(DateFormatUtil.getDate(cartMapping.getCreateDate().getTime()));
                        TextView sellStatus     = (TextView)sellView.findViewById(R.id.buy_history_status);
                        sellStatus.setText(UIMessage.getSellStatus(getApplicationContext(),cartMapping.getSellStatus()));
                        buyList.addView(sellView);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Both the swipe spinner and the loader are cleared here even after a parse error,
                // and again in onFailure.
                mSwipeRefreshLayout.setRefreshing(false);
                stopLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                stopLoading();
                Toast.makeText(CartActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Gives all five step cells the inactive background before actionProcess highlights one.
     */
    private void clearBuyMenu(){
        c1.setBackgroundResource(R.drawable.buy_step_noactive);
        c2.setBackgroundResource(R.drawable.buy_step_noactive);
        c3.setBackgroundResource(R.drawable.buy_step_noactive);
        c4.setBackgroundResource(R.drawable.buy_step_noactive);
        c5.setBackgroundResource(R.drawable.buy_step_noactive);
    }

    /**
     * Maps a row index to a cart entry through the set's toArray order, the same order
     * tableProductRecord used when it tagged the rows. An index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public CartMapping getPosition(int lastClickRow){
        if(sellProcessesList==null) return null;
        return (CartMapping)sellProcessesList.toArray()[lastClickRow];
    }

    /**
     * Rebuilds the table: a header, one row per entry, an optional delivery row and a total row.
     * The loop walks the parameter, while the row listeners edit the field, and those listeners
     * are attached only in edit mode.
     */
    private void tableProductRecord(TableLayout carTlb, boolean isPaymentMethod, final Set<CartMapping> sellProcessesList, int deliveryFee){

        carTlb.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.cart_header_row_layout, null);
        carTlb.addView((TableRow)headerView);
        int total=0;
        int n = 0;
        for(CartMapping sellProcess:sellProcessesList)
        {
            final LayoutInflater productInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TableRow tr = (TableRow) productInflater.inflate(R.layout.cart_row_layout, null);
            TextView productNameTextView = (TextView)tr.findViewById(R.id.product_name);
            productNameTextView.setText(sellProcess.getProductName());
            int itemCount   =   sellProcess.getItemCount();
            int price       =   sellProcess.getPrice();
            TextView itemCountDisplay    = (TextView)tr.findViewById(R.id.item_count_disp);
            EditText itemCountEditText   = (EditText)tr.findViewById(R.id.item_count);
            ImageView deleteImageView   =   (ImageView)tr.findViewById(R.id.ic_delete);
            itemCountDisplay.setVisibility(View.GONE);
            itemCountEditText.setVisibility(View.GONE);
            // Payment mode shows plain counts with no delete icon; edit mode shows a quantity
            // field tagged with the row index n.
            if(isPaymentMethod) {
                itemCountDisplay.setVisibility(View.VISIBLE);
                itemCountDisplay.setText(""+itemCount);
                deleteImageView.setVisibility(View.GONE);
            }else{
                itemCountEditText.setVisibility(View.VISIBLE);
                itemCountEditText.setText(""+itemCount);
                itemCountEditText.setTag(""+n);
                // Raw input type is set to the phone class, which brings up a numeric-style
                // keyboard.
                itemCountEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                itemCountEditText.addTextChangedListener(new TextChangedListener<EditText>(itemCountEditText) {
                    @Override
                    public void onTextChanged(EditText target, Editable s) {
                        // The tag gives the row and the trimmed text gives the new count. Empty or
                        // non-numeric text is ignored, so the last valid count stays stored. Only
                        // the stored count changes; the totals shown come from the last rebuild.
                        lastClickRow    =   Integer.parseInt(target.getTag().toString());
                        CartMapping position  =   getPosition(lastClickRow);
                        if(position==null) return ;
                        try {
                            position.setItemCount(Integer.parseInt(s.toString().trim()));
                            SystemInstance.getInstance().writeSellProcess(getApplicationContext(), CartActivity.this.sellProcessesList);
                        } catch (NumberFormatException e){
                        }
                    }
                });

                // Removes the entry at the tag's index, persists the set and rebuilds tlb_cart in
                // edit mode, which renumbers every tag.
                deleteImageView.setTag(""+n);
                deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("test", "click me");
                        try {
                            int lastClickRow    =   Integer.parseInt(view.getTag().toString());
                            CartActivity.this.sellProcessesList.remove(getPosition(lastClickRow));
                            Log.i("test", CartActivity.this.sellProcessesList.size()+"");
                            SystemInstance.getInstance().writeSellProcess(getApplicationContext(), CartActivity.this.sellProcessesList);
                            TableLayout         carTlb              =   (TableLayout)findViewById(R.id.tlb_cart);
                            tableProductRecord(carTlb, false, CartActivity.this.sellProcessesList, -1);
                        } catch (NumberFormatException e){
                        }
                    }
                });
            }
            TextView priceTextView = (TextView)tr.findViewById(R.id.item_price);
            priceTextView.setText(PriceFormatter.format(price));
            TextView itemTotalPrice    = (TextView)tr.findViewById(R.id.item_total_price);
            // Example: price 150 and count 3 add 450. With a second row of 200 and a delivery fee
            // of 50, the total shown is 700.
            total+=price*itemCount;
            itemTotalPrice.setText(PriceFormatter.format(price*itemCount));
            carTlb.addView(tr);
            n++;
        }

        TableRow trDeliveryFee = (TableRow) inflater.inflate(R.layout.cart_delivery_fee_row_layout, null);

        // The delivery fee is added to the total and shown as a plain number, while the other
        // amounts pass through PriceFormatter.
        if(deliveryFee!=-1) {
            total+=deliveryFee;
            TextView deliveryFeedTxt = (TextView)trDeliveryFee.findViewById(R.id.cart_delivery_feed);
            deliveryFeedTxt.setText(deliveryFee+"");
            carTlb.addView(trDeliveryFee);
        }

        TableRow trTotal = (TableRow) inflater.inflate(R.layout.cart_footer_row_layout, null);
        TextView totalCostTextView = (TextView)trTotal.findViewById(R.id.cart_txt_total);
        totalCostTextView.setText(PriceFormatter.format(total));
        // The continue button shows only in edit mode. It opens GroupListActivity and adds
        // buy_from_setting "yes" for extend-app purchases.
        if(isPaymentMethod) {
            trTotal.findViewById(R.id.cart_continue_btn).setVisibility(View.GONE);
        } else {
            trTotal.findViewById(R.id.cart_continue_btn).setVisibility(View.VISIBLE);
            Button continueButton = (Button) trTotal.findViewById(R.id.cart_continue_btn);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(view.getContext(), GroupListActivity.class);
                    if(isExtendApp) intent.putExtra("buy_from_setting", "yes");
                    CartActivity.this.startActivity(intent);
                }
            });
        }
        carTlb.addView(trTotal);

        TableRow trUpload = (TableRow) inflater.inflate(R.layout.already_total_row_layout, null);
        LinearLayout  linearLayout =   (LinearLayout)trUpload.findViewById(R.id.ll_upload);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("test", "activity result..");
        if(intent == null) getSelectionImage(resultCode, intent);
        else
        switch(requestCode){
            case PICK_IMAGE_ID:
                getSelectionImage(resultCode, intent);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * Accepts only RESULT_OK. It stores the bitmap, shows it as a preview, hides the placeholder
     * bill views and shows the thank-you panel.
     */
    private void getSelectionImage(int resultCode, Intent intent) {
        if(resultCode != RESULT_OK) return;
        isSaveImage =   true;
        bitmap = ImagePicker.getImageFromResult(this, resultCode, intent);
        Toast.makeText(this, bitmap.toString(), Toast.LENGTH_SHORT).show();
        ImageView imageView =   (ImageView)findViewById(R.id.bill_image_view);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
        LinearLayout billLayout =   (LinearLayout)findViewById(R.id.bill_layout);
        billLayout.setVisibility(View.GONE);
        ImageView  imageView2  =   (ImageView)findViewById(R.id.img_cart_bill);
        imageView2.setVisibility(View.GONE);
        TextView   textView =   (TextView)findViewById(R.id.text_cart_bill);
        textView.setVisibility(View.GONE);
        thankyouLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(SellStatusEnumMapping.PAYMENT == action) {
            backButtonToActivity(UserBuyListActivity.class);
        } else backButton(null);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Same back rule as the toolbar: the payment step goes to the purchase list, all other
        // steps use the base handler.
        if(SellStatusEnumMapping.PAYMENT == action) {
            backButtonToActivity(UserBuyListActivity.class);
        } else backButton(null);
    }

    @Override
    public void onRefresh() {
        getBuyList();
    }

    private boolean isSaveFillUserDetail(TableLayout carTlb) {
        return true;
    }
}
