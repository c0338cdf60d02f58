/*
 * Robolectric tests for the shopping flow: the buyer's cart kept in sell.obj, checkout, the
 * buyer's order list and payment, buying a plan that creates or renews a shop, and the shop's
 * sales screens with their status changes. setUp resets state, writes an empty CartUserInfo and
 * makes the product group that product() fills. Helpers put cart lines in through SystemInstance
 * and sales straight into the SellApi.Sale table, open screens with Robolectric setup(), follow
 * started screens with next() or started(), and poll with AppTestSupport.waitUntil until loads and
 * saves show. Sales carry statuses 1 to 9; tests assert which screen each status opens and how
 * each action moves it.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.FacebookSdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import backend.SellApi;
import backend.Store;
import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.SellProcessMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.BuyListActivity;
import nsc.myapp.CartActivity;
import nsc.myapp.CartAdminActivity;
import nsc.myapp.CartFillBankActivity;
import nsc.myapp.CartListActivity;
import nsc.myapp.CartProductViewActivity;
import nsc.myapp.Config;
import nsc.myapp.GroupListActivity;
import nsc.myapp.LoginActivity;
import nsc.myapp.ProductListActivity;
import nsc.myapp.R;
import nsc.myapp.UserBuyListActivity;
import nsc.myapp.activity.product.ProductViewActivity;
import nsc.myapp.bean.CartUserInfo;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.FileUtil;

/** J-29 to J-42: the buyer's cart and orders, and the shop's sales, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SellJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Id of the product group made in setUp; product() puts every product in it.
     */
    private int group;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // An empty CartUserInfo means no delivery details are kept, which the first open in
        // deliveryDetailsAreKeptAndFilledInNextTime depends on.
        SystemInstance.getInstance().writeCartUserInfo(context, new CartUserInfo());
        FacebookSdk.sdkInitialize(context); // as the login screen did
        group = AppTestSupport.group(null);
    }

    /**
     * Creates an account for the role and name through AppTestSupport and logs it in, returning it
     * so tests can pass it to sale().
     */
    private Store.Account login(int role, String name) throws Exception {
        return AppTestSupport.login(AppTestSupport.account(role, name));
    }

    /**
     * A null plan makes an ordinary product; a plan type (3 in these tests) marks a plan whose
     * purchase creates or renews a shop. The returned object is kept so tests can see stock fall
     * after an order, e.g. 5 less an order of 3 leaves 2.
     */
    private ContentMapping product(String name, int price, int stock, Integer plan) {
        ContentMapping p = AppTestSupport.product(group, name, price);
        p.setNumberOfItem(stock);
        p.setPlanTypeId(plan);
        return p;
    }

    /**
     * Copies the product's id, name, price and plan type into a cart line with the given count.
     */
    private static CartMapping item(ContentMapping p, int count) {
        CartMapping c = new CartMapping();
        c.setProductId(p.getProductId());
        c.setProductName(p.getProductName());
        c.setPrice(p.getPrice());
        c.setPlanTypeId(p.getPlanTypeId());
        c.setItemCount(count);
        return c;
    }

    private void cart(CartMapping... items) {
        // Reads the kept cart, adds the lines and writes it back, so repeated calls add to the
        // cart rather than replace it.
        Set<CartMapping> cart = SystemInstance.getInstance().getSellProcess(context);
        for (CartMapping c : items) {
            cart.add(c);
        }
        SystemInstance.getInstance().writeSellProcess(context, cart);
    }

    @SuppressWarnings("unchecked")
    private Set<CartMapping> sellObj() throws Exception {
        // Reads sell.obj directly, the file the tests check the kept cart against after each
        // screen action.
        return (Set<CartMapping>) FileUtil.readObject(context, "sell.obj");
    }

    /** A sale kept by the stand-in as if placed by the buyer, at a status. */
    private SellProcessMapping sale(Store.Account buyer, int status, boolean plan, CartMapping... items) {
        // Builds a sale in company 1 for the buyer with a fresh id and puts it in the table. The
        // full name is "Buyer " plus the user name, so "ann" gives "Buyer ann", which the bank
        // test waits for, and the LinkedHashSet keeps the lines in the order given. The returned
        // bean is the stored one, so setStatus or setDeliveryFee on it changes the stored sale.
        SellApi.Sale s = new SellApi.Sale();
        s.companyId = 1;
        s.buyerId = buyer.id;
        s.plan = plan;
        s.bean.setId(Store.nextId());
        s.bean.setStatus(status);
        s.bean.setFullName("Buyer " + buyer.userName);
        s.bean.setCartList(new LinkedHashSet<>(List.of(items)));
        Store.table(SellApi.Sale.class).put(s.bean.getId(), s);
        return s.bean;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, so intents captured by next() open as they
        // are; setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    private <T extends Activity> T open(Class<T> screen, int sellId, int status) {
        // Sale id and status travel as string extras: sale 5 at status 3 becomes "5" and "3".
        return open(screen, new Intent().putExtra("sell_id", "" + sellId).putExtra("sell_status_id", "" + status));
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order and the same start is never seen twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the screen the app starts (skipping the permission requests it makes). */
    private static Intent started(Activity from, Class<?> expected) {
        // Intents with no component, such as the permission requests the app makes, are popped and
        // skipped; the wait ends once an explicit intent is next, which next() then checks.
        AppTestSupport.waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return i != null && i.getComponent() != null;
        });
        return next(from, expected);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View row(Activity a, int table, int i) {
        return ((ViewGroup) a.findViewById(table)).getChildAt(i);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The count includes the header row, so 2 means one sale.
     */
    private static void waitRows(Activity a, int table, int rows) {
        AppTestSupport.waitUntil(() -> ((ViewGroup) a.findViewById(table)).getChildCount() == rows);
    }

    /** The sale ids of a buy list's rows (after its header). */
    private static List<String> ids(Activity a, int table) {
        ViewGroup t = a.findViewById(table);
        List<String> ids = new ArrayList<>();
        // Starts at 1 to skip the header row.
        for (int i = 1; i < t.getChildCount(); i++) {
            ids.add(text(t.getChildAt(i), R.id.buy_history_id));
        }
        return ids;
    }

    /**
     * Reads the stored sale's current status; screens change it later, so callers poll this.
     */
    private static int status(int id) {
        return Store.table(SellApi.Sale.class).get(id).bean.getStatus();
    }

    @Test
    public void reviewTheCartFromTheToolbarThenPlaceTheOrder() throws Exception {
        login(3, "ann");
        ContentMapping tea = product("Tea", 100, 5, null), cup = product("Cup", 30, 5, null);
        cart(item(tea, 1), item(cup, 2));
        CartListActivity list = open(CartListActivity.class, new Intent());
        // The toolbar cart item starts CartActivity.
        shadowOf(list).clickMenuItem(R.id.cart);
        CartActivity cart = open(CartActivity.class, next(list, CartActivity.class));
        TableLayout table = cart.findViewById(R.id.tlb_cart);
        assertEquals(4, table.getChildCount()); // header, two items, total
        // Tea 100 × 1 plus Cup 30 × 2 gives 160; dropping non-digits ignores how the total is
        // formatted.
        assertEquals("160", text(table.getChildAt(3), R.id.cart_txt_total).replaceAll("\\D", ""));

        ((EditText) table.getChildAt(1).findViewById(R.id.item_count)).setText("3");
        // After Tea is raised to 3 and Cup deleted, header, one line and total remain, with 3 ×
        // 100 = 300, and the new count is already in sell.obj.
        table.getChildAt(2).findViewById(R.id.ic_delete).performClick();
        assertEquals(3, table.getChildCount());
        assertEquals("300", text(table.getChildAt(2), R.id.cart_txt_total).replaceAll("\\D", ""));
        assertEquals(3, sellObj().iterator().next().getItemCount());
        // Continue shopping starts the group list while the cart screen stays open for the
        // checkout below.
        table.getChildAt(2).findViewById(R.id.cart_continue_btn).performClick();
        next(cart, GroupListActivity.class);

        type(cart, R.id.cart_fill_full_name, "Ann Lee");
        type(cart, R.id.cart_fill_address, "1 Road");
        // Confirming places the order: the buy list shows the one sale, the kept cart is emptied
        // and Tea's stock falls from 5 to 2.
        click(cart, R.id.cart_confirm_btn);
        AppTestSupport.waitUntil(() -> shown(cart, R.id.layout_buylist));
        waitRows(cart, R.id.buy_list_grid, 2);
        assertTrue(sellObj().isEmpty());
        SellApi.Sale s = Store.table(SellApi.Sale.class).values().iterator().next();
        assertEquals(List.of("" + s.bean.getId()), ids(cart, R.id.buy_list_grid));
        assertEquals("Ann Lee", s.bean.getFullName());
        assertEquals(3, s.bean.getCartList().iterator().next().getItemCount());
        assertEquals(2, tea.getNumberOfItem());
    }

    @Test
    public void myWaitingOrderOpensFromTheCartsListAndItsSearch() throws Exception {
        login(3, "ann");
        cart(item(product("Tea", 100, 5, null), 1));
        CartActivity cart = open(CartActivity.class, new Intent());
        // Confirming with no details typed still places the order, shown as the list's one row.
        click(cart, R.id.cart_confirm_btn);
        waitRows(cart, R.id.buy_list_grid, 2);
        String id = ids(cart, R.id.buy_list_grid).get(0);
        row(cart, R.id.buy_list_grid, 1).performClick();
        assertEquals(id, next(cart, CartProductViewActivity.class).getStringExtra("sell_id"));
        // Holding the current row lets the wait notice when the search has redrawn the list.
        View listed = row(cart, R.id.buy_list_grid, 1);
        type(cart, R.id.buy_history_search_text, "tea");
        click(cart, R.id.buy_history_search_btn);
        AppTestSupport.waitUntil(() -> row(cart, R.id.buy_list_grid, 1) != listed);
        row(cart, R.id.buy_list_grid, 1).performClick();
        assertEquals(id, next(cart, CartProductViewActivity.class).getStringExtra("sell_id"));
    }

    @Test
    public void deliveryDetailsAreKeptAndFilledInNextTime() throws Exception {
        login(3, "ann");
        cart(item(product("Tea", 100, 5, null), 1));
        CartActivity first = open(CartActivity.class, new Intent());
        // Child 1 is the details form shown when nothing is kept; saving fills the summary text
        // and writes the details to sell_user_info.obj.
        assertEquals(1, ((ViewSwitcher) first.findViewById(R.id.normal_switcher_buy_userinfo)).getDisplayedChild());
        type(first, R.id.cart_fill_full_name, "Ann Lee");
        type(first, R.id.cart_fill_zip, "10110");
        click(first, R.id.btn_save_fill_userinfo);
        assertEquals("Ann Lee", text(first, R.id.txt_cart_fill_full_name));
        CartUserInfo saved = (CartUserInfo) FileUtil.readObject(context, "sell_user_info.obj");
        assertEquals("10110", saved.getZip());

        // A new cart screen opens on child 0, the kept summary, with the zip filled in.
        CartActivity again = open(CartActivity.class, new Intent());
        assertEquals(0, ((ViewSwitcher) again.findViewById(R.id.normal_switcher_buy_userinfo)).getDisplayedChild());
        assertEquals("Ann Lee", text(again, R.id.txt_cart_fill_full_name));
        assertEquals("10110", text(again, R.id.cart_fill_zip));
    }

    @Test
    public void loggedOutTheCartOpensWithTheKeptDetailsAndConfirmAsksToLogIn() throws Exception {
        CartUserInfo info = new CartUserInfo();
        info.setFullName("Ann Lee");
        SystemInstance.getInstance().writeCartUserInfo(context, info);
        // No one is logged in, yet the kept name shows; confirming starts LoginActivity instead of
        // placing an order.
        CartActivity cart = open(CartActivity.class, new Intent());
        assertEquals("Ann Lee", text(cart, R.id.txt_cart_fill_full_name));
        click(cart, R.id.cart_confirm_btn);
        next(cart, LoginActivity.class);
    }

    @Test
    public void anOrderShortOfStockSaysWhatRemains() throws Exception {
        login(3, "ann");
        ContentMapping tea = product("Tea", 100, 2, null);
        // Five ordered against a stock of 2.
        cart(item(tea, 5));
        CartActivity cart = open(CartActivity.class, new Intent());
        click(cart, R.id.cart_confirm_btn);
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is the product name, the remainder text and the stock left; the cart keeps
        // its line, no sale is made and stock stays 2.
        assertEquals("Tea " + cart.getString(R.string.remainder_cart_error) + " 2", message.getText().toString());
        assertEquals(1, sellObj().size());
        assertTrue(Store.table(SellApi.Sale.class).isEmpty());
        assertEquals(2, tea.getNumberOfItem());
    }

    @Test
    public void buyingAPlanOpensANewShopAndLogsInAsItsAdmin() throws Exception {
        login(3, "ann");
        // A plan needs no stock; with it in the cart the screen shows the shop form instead of
        // delivery details.
        ContentMapping plan = product("Gold plan", 900, 0, 3);
        cart(item(plan, 1));
        // from the toolbar icon (no product extra): the plan in the cart makes it a plan order
        CartActivity cart = open(CartActivity.class, new Intent());
        assertTrue(shown(cart, R.id.user_switcher_buy_app));
        assertFalse(shown(cart, R.id.normal_switcher_buy_userinfo));
        click(cart, R.id.cart_confirm_btn);
        String missing = text(cart, R.id.error_create_store_message);
        // An empty shop name and an empty admin password are reported together in one message.
        assertTrue(missing, missing.contains(cart.getString(R.string.error_empty_store_name)) && missing.contains(cart.getString(R.string.error_empty_admin_password)));

        type(cart, R.id.cart_admin_password, "pw");
        // Triples of shop name, admin name and expected error: My Shop is already taken, and with
        // Tea House the admin name admin is taken.
        String[] tries = {"My Shop", "boss", cart.getString(R.string.duplication_store_name), "Tea House", "admin", cart.getString(R.string.duplication_admin_store_name)};
        for (int i = 0; i < tries.length; i += 3) {
            type(cart, R.id.cart_store_name, tries[i]);
            type(cart, R.id.cart_admin_name, tries[i + 1]);
            click(cart, R.id.cart_confirm_btn);
            String error = tries[i + 2];
            AppTestSupport.waitUntil(() -> error.equals(text(cart, R.id.error_create_store_message)));
        }
        // The shop name still holds Tea House from the last try, so only the admin name changes;
        // the saved login becomes role 2 in a new shop with plan type 3.
        type(cart, R.id.cart_admin_name, "boss");
        click(cart, R.id.cart_confirm_btn);
        started(cart, CartAdminActivity.class);
        assertEquals(2, SystemInstance.getInstance().getSystemConfig(context).getMobileMemberMapping().getRole());
        Store.Company shop = Store.table(Store.Company.class).get(SystemInstance.getInstance().getMemberMapping(context).getCompanyId());
        assertEquals("Tea House", shop.info.getCompanyName());
        assertEquals(3, shop.planTypeId);
    }

    @Test
    public void anAdminOpensASubShopInExtendMode() throws Exception {
        login(2, null);
        cart(item(product("Gold plan", 900, 0, 3), 1));
        // With extend_app set to yes the buyer details are hidden, and afterwards the saved
        // company name is the new shop's.
        CartActivity cart = open(CartActivity.class, new Intent().putExtra("extend_app", "yes"));
        assertFalse(shown(cart, R.id.buy_user_info));
        type(cart, R.id.cart_store_name, "Branch");
        type(cart, R.id.cart_admin_name, "branch");
        type(cart, R.id.cart_admin_password, "pw");
        click(cart, R.id.cart_confirm_btn);
        started(cart, CartAdminActivity.class);
        assertEquals("Branch", SystemInstance.getInstance().getCompanyName(context));
    }

    @Test
    public void myOrdersListedSearchedAndOpenedAtTheirStep() throws Exception {
        Store.Account other = AppTestSupport.account(3, "bob");
        Store.Account ann = login(3, "ann");
        ContentMapping tea = product("Tea", 100, 5, null), cup = product("Cup", 30, 5, null);
        // Nine sales of Ann's, one for each status 1 to 9, only status 2 buying Cup; Bob's sale is
        // not listed, giving the header plus 9 rows.
        for (int status = 1; status <= 9; status++) {
            sale(ann, status, false, item(status == 2 ? cup : tea, 1));
        }
        sale(other, 2, false, item(cup, 1));
        UserBuyListActivity list = open(UserBuyListActivity.class, new Intent());
        waitRows(list, R.id.buy_history, 10);
        // Row 3 holds the status 3 sale.
        assertEquals("Waiting for payment", text(row(list, R.id.buy_history, 3), R.id.buy_history_status));
        for (int status = 1; status <= 9; status++) {
            row(list, R.id.buy_history, status).performClick();
            // Each row opens at its step: statuses 1 and 3 go to CartActivity, the rest to
            // CartProductViewActivity, each with its own sale id.
            Intent step = next(list, status == 1 || status == 3 ? CartActivity.class : CartProductViewActivity.class);
            assertEquals(ids(list, R.id.buy_history).get(status - 1), step.getStringExtra("sell_id"));
        }
        String cupSale = ids(list, R.id.buy_history).get(1);
        // Searching cup leaves only Ann's status 2 sale, second in the list before the search;
        // Bob's Cup sale stays out.
        type(list, R.id.buy_history_search_text, "cup");
        click(list, R.id.buy_history_search_btn);
        waitRows(list, R.id.buy_history, 2);
        assertEquals(List.of(cupSale), ids(list, R.id.buy_history));
    }

    @Test
    public void oneOrderWithItsFeeTotalStatusAndBill() throws Exception {
        Store.Account ann = login(3, "ann");
        SellProcessMapping s = sale(ann, 4, false, item(product("Tea", 100, 5, null), 2), item(product("Cup", 30, 5, null), 1));
        s.setDeliveryFee(50);
        // Links a one-byte upload under sell and this sale's id as the bill.
        s.setBillResourceId(Store.save(1, "sell", s.getId(), 0, new byte[]{1}));
        CartProductViewActivity view = open(CartProductViewActivity.class, new Intent().putExtra("sell_id", "" + s.getId()));
        TableLayout table = view.findViewById(R.id.cart_view_tlb);
        // Header, two lines, fee row and total.
        AppTestSupport.waitUntil(() -> table.getChildCount() == 5);
        assertEquals("50", text(table.getChildAt(3), R.id.cart_delivery_feed));
        // Tea 2 × 100 plus Cup 30 plus fee 50 gives 280; status 4 shows the thank-you layout.
        assertEquals("280", text(table.getChildAt(4), R.id.cart_txt_total).replaceAll("\\D", ""));
        assertTrue(shown(view, R.id.thank_layout));
        assertFalse(shown(view, R.id.cancel_status_layout));

        // Setting the stored bean to 8 makes the next open show the cancelled layout instead.
        s.setStatus(8);
        CartProductViewActivity cancelled = open(CartProductViewActivity.class, new Intent().putExtra("sell_id", "" + s.getId()));
        AppTestSupport.waitUntil(() -> shown(cancelled, R.id.cancel_status_layout));
        assertFalse(shown(cancelled, R.id.thank_layout));
    }

    @Test
    public void theShopSetsTheBankThenTheBuyerPaysWithASlip() throws Exception {
        Store.Account ann = AppTestSupport.account(3, "ann");
        // Ann's status 2 sale of two Tea, 200 in all; the shop admin fills in the bank details.
        int id = sale(ann, 2, false, item(product("Tea", 100, 5, null), 2)).getId();
        login(2, null);
        CartFillBankActivity bank = open(CartFillBankActivity.class, id, 2);
        AppTestSupport.waitUntil(() -> "Buyer ann".equals(text(bank, R.id.cart_fill_full_name)));
        type(bank, R.id.bank_name, "KBank");
        type(bank, R.id.bank_account_name, "My Shop");
        type(bank, R.id.bank_account_number, "123");
        type(bank, R.id.delivery_fee, "40");
        // 200 plus a 40 fee shows as 240.
        assertEquals("240", text(bank, R.id.txt_total_feed).replaceAll("\\D", ""));
        // After choosing bank transfer and saving, the sale is at 3 with fee 40 and payment method
        // 1.
        click(bank, R.id.bank_transfer);
        click(bank, R.id.btn_admin_fill_bank);
        started(bank, CartAdminActivity.class);
        SellProcessMapping kept = Store.table(SellApi.Sale.class).get(id).bean;
        assertEquals(3, kept.getStatus());
        assertEquals(40, kept.getDeliveryFee());
        assertEquals(1, kept.getPaymentMethod());

        // Ann then opens the payment step, which shows the shop's bank details and the 240 total.
        AppTestSupport.login(ann);
        CartActivity pay = open(CartActivity.class, id, 3);
        AppTestSupport.waitUntil(() -> "KBank".equals(text(pay, R.id.bank_name)));
        assertEquals("123", text(pay, R.id.bank_account_number));
        TableLayout table = pay.findViewById(R.id.payment_method_tlb_cart);
        assertEquals("240", text(table.getChildAt(3), R.id.cart_txt_total).replaceAll("\\D", ""));
        // A cancelled pick shows no slip; the second pick goes through a chooser and returns a 60
        // × 40 bitmap in the data extra.
        click(pay, R.id.ll_upload);
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(shown(pay, R.id.bill_image_view));
        click(pay, R.id.ll_upload);
        Intent chooser = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(pay).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(shown(pay, R.id.bill_image_view));
        // Confirming uploads the slip and moves the sale to 4; the bill id is the upload kept
        // under sell, the sale id and 0.
        click(pay, R.id.cart_confirm_btn);
        AppTestSupport.waitUntil(() -> status(id) == 4);
        AppTestSupport.waitUntil(() -> shown(pay, R.id.thank_layout));
        assertEquals(Store.find("sell", id, 0).id + "", kept.getBillResourceId());
    }

    @Test
    public void cancelMyOrderAtPayment() throws Exception {
        Store.Account ann = login(3, "ann");
        int id = sale(ann, 3, false, item(product("Tea", 100, 5, null), 1)).getId();
        CartActivity pay = open(CartActivity.class, id, 3);
        AppTestSupport.waitUntil(() -> !shown(pay, R.id.loading_view));
        // Cancelling at 3 sets 6 and returns to the buyer's order list.
        click(pay, R.id.cart_cancel_btn);
        AppTestSupport.waitUntil(() -> status(id) == 6);
        started(pay, UserBuyListActivity.class);
    }

    @Test
    public void oneStepCheckoutOfTheWholeCart() throws Exception {
        Store.Account ann = login(3, "ann");
        ContentMapping tea = product("Tea", 100, 5, null), cup = product("Cup", 30, 5, null);
        cart(item(tea, 2), item(cup, 1));
        CartListActivity list = open(CartListActivity.class, new Intent());
        // One-step checkout asks in a dialog first.
        click(list, R.id.btn_cart_process);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The first attempt is offline: it fails once, hides the dialog's loading view and leaves
        // both cart lines.
        AppTestSupport.offline(true);
        confirm.findViewById(R.id.btn_sell_alert_ok).performClick();
        AppTestSupport.failed(list, 1);
        assertEquals(View.GONE, confirm.findViewById(R.id.loading_view_alert).getVisibility());
        assertEquals(2, sellObj().size());
        AppTestSupport.offline(false);
        // Back online, the same dialog places one sale for Ann with both lines, closes and empties
        // the cart.
        confirm.findViewById(R.id.btn_sell_alert_ok).performClick();
        AppTestSupport.waitUntil(() -> !Store.table(SellApi.Sale.class).isEmpty());
        AppTestSupport.waitUntil(() -> !confirm.isShowing());
        SellApi.Sale s = Store.table(SellApi.Sale.class).values().iterator().next();
        assertEquals(ann.id, s.buyerId);
        assertEquals(2, s.bean.getCartList().size());
        assertTrue(sellObj().isEmpty());
    }

    /** Taps the first row of a list screen (groups, products) and opens the screen it starts. */
    private <T extends Activity> T first(Activity list, Class<T> then) {
        // Waits for the list to fill, taps its first row and opens the screen that tap starts;
        // nested calls walk group, product list and product.
        LinearLayout rows = list.findViewById(R.id.one_column_content);
        AppTestSupport.waitUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        return open(then, next(list, then));
    }

    @Test
    public void thePaymentStepStopsLoadingAndSaysWhenItsRequestsFail() throws Exception {
        Store.Account ann = login(3, "ann");
        int id = sale(ann, 3, false, item(product("Tea", 100, 5, null), 1)).getId();
        AppTestSupport.offline(true);
        // Opening offline fails once; online the screen loads, then an offline confirm fails a
        // second time and the sale stays at 3.
        AppTestSupport.failed(open(CartActivity.class, id, 3), 1);
        AppTestSupport.offline(false);
        CartActivity pay = open(CartActivity.class, id, 3);
        AppTestSupport.waitUntil(() -> !shown(pay, R.id.loading_view));
        AppTestSupport.offline(true);
        click(pay, R.id.cart_confirm_btn);
        AppTestSupport.failed(pay, 2);
        assertEquals(3, status(id));
    }

    @Test
    public void myOrdersListStopsLoadingAndRefreshingWhenItFails() throws Exception {
        int id = sale(login(3, "ann"), 2, false, item(product("Tea", 100, 5, null), 1)).getId();
        AppTestSupport.offline(true);
        CartActivity waiting = open(CartActivity.class, id, 2);
        AppTestSupport.failed(waiting, 1);
        SwipeRefreshLayout refresh = waiting.findViewById(R.id.swipe_refresh_layout);
        // Sets the refresh spinner as a swipe would and calls onRefresh directly; the failed
        // reload must turn the spinner off.
        refresh.setRefreshing(true);
        waiting.onRefresh();
        AppTestSupport.failed(waiting, 2);
        assertFalse(refresh.isRefreshing());
        // Still offline, BuyListActivity's load adds a third failure.
        AppTestSupport.failed(open(BuyListActivity.class, new Intent()), 3);
    }

    @Test
    public void renewAnExpiredPlanFromTheExpireButton() throws Exception {
        // Company 1 expired, with a plan in stock to renew it.
        Store.table(Store.Company.class).get(1).expireAt = 1;
        product("Gold plan", 900, 1, 3);
        login(2, null);
        GroupListActivity groups = open(GroupListActivity.class, new Intent());
        AppTestSupport.waitUntil(() -> groups.findViewById(R.id.expire_btn) != null);
        // The expire button opens the cart; its first row's continue button leads to plan groups,
        // then through first() to the Gold plan.
        click(groups, R.id.expire_btn);
        CartActivity renew = open(CartActivity.class, next(groups, CartActivity.class));
        row(renew, R.id.tlb_cart, 1).findViewById(R.id.cart_continue_btn).performClick();
        GroupListActivity plans = open(GroupListActivity.class, next(renew, GroupListActivity.class));
        ProductViewActivity gold = first(first(plans, ProductListActivity.class), ProductViewActivity.class);
        click(gold, R.id.btn_add_cart);
        CartActivity cart = open(CartActivity.class, next(gold, CartActivity.class));
        click(cart, R.id.cart_confirm_btn);
        // The new sale is a plan order, and the company count stays 1, so the renewal makes no new
        // shop.
        AppTestSupport.waitUntil(() -> !Store.table(SellApi.Sale.class).isEmpty());
        SellApi.Sale s = Store.table(SellApi.Sale.class).values().iterator().next();
        assertTrue(s.plan);
        assertEquals(1, Store.table(Store.Company.class).size());
        s.bean.setStatus(3); // the platform's seller has filled in its bank

        // The admin's own plan sale shows in the sales list and opens in CartActivity for payment;
        // confirming moves it to 4.
        CartAdminActivity sales = open(CartAdminActivity.class, new Intent());
        waitRows(sales, R.id.cart_admin_list, 2);
        row(sales, R.id.cart_admin_list, 1).performClick();
        CartActivity pay = open(CartActivity.class, next(sales, CartActivity.class));
        AppTestSupport.waitUntil(() -> !shown(pay, R.id.loading_view));
        click(pay, R.id.cart_confirm_btn);
        AppTestSupport.waitUntil(() -> status(s.bean.getId()) == 4);

        // Account 1 completes the plan sale; at 5, company 1 has plan type 3 and an expiry later
        // than now.
        login(1, "root");
        CartFillBankActivity ship = open(CartFillBankActivity.class, s.bean.getId(), 4);
        click(ship, R.id.btn_admin_fill_bank);
        AppTestSupport.waitUntil(() -> status(s.bean.getId()) == 5);
        Store.Company shop = Store.table(Store.Company.class).get(1);
        assertEquals(3, shop.planTypeId);
        assertTrue(shop.expireAt > System.currentTimeMillis());
    }

    @Test
    public void theShopsSalesByRoleSearchedAndRouted() throws Exception {
        Store.Account ann = AppTestSupport.account(3, "ann"), bob = AppTestSupport.account(3, "bob");
        // far belongs to the company Far, and its sale is moved there below, so only company 1's
        // sales reach that company's admin.
        Store.Account far = Store.addAccount(Store.addCompany("Far").id, 3, "far", "far");
        ContentMapping tea = product("Tea", 100, 5, null), cup = product("Cup", 30, 5, null);
        int a = sale(ann, 2, false, item(tea, 1)).getId(), b = sale(bob, 3, false, item(cup, 1)).getId();
        // A plan sale at status 3 from an account made with role 2.
        int plan = sale(AppTestSupport.account(2, null), 3, true, item(tea, 1)).getId();
        SellApi.Sale away = Store.table(SellApi.Sale.class).get(sale(far, 2, false, item(tea, 1)).getId());
        away.companyId = far.companyId;

        login(2, null);
        CartAdminActivity admin = open(CartAdminActivity.class, new Intent());
        // Header plus a, b and the plan sale, in that order; far's sale is absent.
        waitRows(admin, R.id.cart_admin_list, 4);
        assertEquals(List.of("" + a, "" + b, "" + plan), ids(admin, R.id.cart_admin_list));
        // Rows 1 and 2 are ordinary sales and open CartFillBankActivity; row 3, the plan sale,
        // opens CartActivity.
        Object[][] routes = {{1, CartFillBankActivity.class}, {2, CartFillBankActivity.class}, {3, CartActivity.class}};
        for (Object[] r : routes) {
            row(admin, R.id.cart_admin_list, (Integer) r[0]).performClick();
            next(admin, (Class<?>) r[1]);
        }
        // Searching bob leaves only his sale.
        type(admin, R.id.buy_history_search_text, "bob");
        click(admin, R.id.buy_history_search_btn);
        waitRows(admin, R.id.cart_admin_list, 2);
        assertEquals(List.of("" + b), ids(admin, R.id.cart_admin_list));

        login(1, "root");
        CartAdminActivity root = open(CartAdminActivity.class, new Intent());
        // Account 1 sees all four sales, far's included, and its first row opens
        // CartFillBankActivity.
        waitRows(root, R.id.cart_admin_list, 5);
        row(root, R.id.cart_admin_list, 1).performClick();
        next(root, CartFillBankActivity.class);

    }

    @Test
    public void markDeliveredAndCancelByStage() throws Exception {
        Store.Account ann = AppTestSupport.account(3, "ann");
        login(2, null);
        // A status 4 sale with no lines; saving on the bank screen moves it to 5 and returns to
        // the sales list.
        int shipped = sale(ann, 4, false).getId();
        CartFillBankActivity ship = open(CartFillBankActivity.class, shipped, 4);
        click(ship, R.id.btn_admin_fill_bank);
        started(ship, CartAdminActivity.class);
        assertEquals(5, status(shipped));

        // Cancelling by stage: 2 becomes 7, 3 becomes 8, 4 becomes 9.
        int[][] stages = {{2, 7}, {3, 8}, {4, 9}};
        for (int[] stage : stages) {
            int id = sale(ann, stage[0], false).getId();
            CartFillBankActivity screen = open(CartFillBankActivity.class, id, stage[0]);
            click(screen, R.id.btn_cart_fill_cancel);
            started(screen, CartAdminActivity.class);
            assertEquals(stage[1], status(id));
        }
        // At 5 the cancel button has no tag and the confirm-cancel button is hidden.
        CartFillBankActivity finished = open(CartFillBankActivity.class, shipped, 5);
        assertNull(finished.findViewById(R.id.btn_cart_fill_cancel).getTag());
        assertFalse(shown(finished, R.id.confirm_cancel_btn));
    }
}
