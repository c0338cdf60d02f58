/*
 * Drives product groups, product lists, product screens and the two product forms through
 * Robolectric, with products and pictures seeded directly into Store tables. Seeded pictures are
 * PNGs whose widths differ by index, so later checks can tell which picture landed where by
 * decoding stored bytes. Picture steps run the camera screens through shoot and save and then
 * reopen the asking screen from the intent save returns, which is how a form keeps or loses typed
 * values. ProductEditActivity keeps static state (isCameraActivity, lstImage) that setUp and the
 * waits here depend on. Offline, lifecycle and Picasso loading-order cases come last.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static nsc.myapp.AppTestSupport.group;
import static nsc.myapp.AppTestSupport.next;
import static nsc.myapp.AppTestSupport.open;
import static nsc.myapp.AppTestSupport.png;
import static nsc.myapp.AppTestSupport.save;
import static nsc.myapp.AppTestSupport.shoot;
import static nsc.myapp.AppTestSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.glide.slider.library.SliderLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ProductApi;
import backend.Store;
import nsc.commonbean.myapp.CartMapping;
import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.commonbean.myapp.ContentMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.CartActivity;
import nsc.myapp.GroupDetailActivity;
import nsc.myapp.GroupListActivity;
import nsc.myapp.LoginActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.ProductListActivity;
import nsc.myapp.ProductSaveActivity;
import nsc.myapp.R;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.TakePictureResultActivity;
import nsc.myapp.activity.product.ProductEditActivity;
import nsc.myapp.activity.product.ProductViewActivity;
import nsc.myapp.util.FileUtil;
import nsc.myapp.util.PriceFormatter;

/** J-21 to J-28: product groups, products and their pictures, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Resolves string resources for expected texts such as the no-price and quota messages.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // The static flag survives between tests, so it is reset to keep one test's camera round
        // trip from changing how the next form starts.
        ProductEditActivity.isCameraActivity = false;
    }

    private static void login(int role) throws Exception {
        AppTestSupport.login(AppTestSupport.account(role, "user" + role));
    }

    /**
     * Each product belongs to company 1's upload space, and its pictures are indexed from 0.
     * Picture i is (50 + 10i) x 40, so three pictures are 50, 60 and 70 wide. A LinkedHashSet
     * keeps upload order, and the first picture, if any, becomes the home picture.
     */
    private static ContentMapping product(int group, String name, int price, int discount, int stock, int pictures) throws Exception {
        ContentMapping p = AppTestSupport.product(group, name, price);
        p.setDiscountPrice(discount);
        p.setNumberOfItem(stock);
        p.setCurrency("USD");
        p.setResourceIdSet(new LinkedHashSet<>());
        for (int i = 0; i < pictures; i++) {
            p.getResourceIdSet().add(Store.save(1, "product", p.getProductId(), i, png(50 + 10 * i, 40)));
        }
        // With no pictures, the home resource stays null rather than pointing into an empty set.
        p.setResourceId(pictures > 0 ? p.getResourceIdSet().iterator().next() : null);
        return p;
    }

    /** The user picks a picture (width x 40) in TakePictureActivity and saves it; returns the way back to the asking screen. */
    private Intent takePicture(Activity from, int width) {
        // Only the width varies, so each test can tell its pictures apart by width later.
        TakePictureResultActivity result = shoot(next(from, TakePictureActivity.class), width, 40);
        // save returns the intent aimed back at the asking screen's class; the caller opens it to
        // continue as the user would.
        Intent back = save(result, from.getClass());
        shadowOf(result).clearNextStartedActivities(); // the picker's chooser
        return back;
    }

    @Test
    public void groupsShowWithPicturesAndOpenTheirProducts() throws Exception {
        login(2);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("main_page", "ProductFragment"));
        // The hint text is read by inflating the same layout the overlay uses, so the check
        // follows the resource instead of a copied string.
        String hint = ((TextView) LayoutInflater.from(main).inflate(R.layout.showcase_addgroup_layout, null)).getText().toString();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Waits until the topmost decor child is a view group whose first child is a text view
        // showing that hint, meaning the add-group overlay is up.
        AppTestSupport.waitUntil(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof ViewGroup
                && ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0) instanceof TextView
                && hint.equals(((TextView) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0)).getText().toString()));

        int drinks = group("Drinks");
        ProductApi.Group g = Store.table(ProductApi.Group.class).get(drinks);
        // Store.save returns the upload's id, which becomes the group's picture.
        g.bean.setResourceId(Store.save(1, "group", drinks, 0, png(60, 40)));
        // A member (role 3) sees the group's picture but no add-image button.
        login(3);
        GroupListActivity list = open(GroupListActivity.class, new Intent());
        LinearLayout rows = list.findViewById(R.id.one_column_content);
        AppTestSupport.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("Drinks", text(rows.getChildAt(0), R.id.productName));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.upload_image).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.btn_add_image_group).getVisibility());
        rows.getChildAt(0).performClick();
        assertEquals(drinks, next(list, ProductListActivity.class).getIntExtra("group_id", 0));
    }

    @Test
    public void newGroupIsSavedWithItsPicture() throws Exception {
        login(2);
        ContentGroupMapping fresh = new ContentGroupMapping();
        // An id of -1 opens the detail screen for a group not yet stored.
        fresh.setId(-1);
        GroupDetailActivity detail = open(GroupDetailActivity.class, new Intent().putExtra("product", fresh));
        ((EditText) detail.findViewById(R.id.group_name)).setText("Snacks");
        detail.findViewById(R.id.group_image).performClick();
        GroupDetailActivity back = open(GroupDetailActivity.class, takePicture(detail, 90));
        // The screen reopened after the picture still holds the typed name.
        assertEquals("Snacks", ((EditText) back.findViewById(R.id.group_name)).getText().toString());
        back.findViewById(R.id.group_save_btn).performClick();
        next(back, GroupListActivity.class);
        // The first group in the table is taken as the saved one, which holds because nothing else
        // stored a group in this test.
        ProductApi.Group saved = Store.table(ProductApi.Group.class).values().iterator().next();
        assertEquals("Snacks", saved.bean.getName());
        assertEquals(1, saved.companyId);
        // Store.id turns the resource id string into the upload table's key, where the picture's
        // bytes must now be.
        assertNotNull(Store.table(Store.Upload.class).get(Store.id(saved.bean.getResourceId())).bytes);
    }

    @Test
    public void productRowsShowPricesDiscountCurrencyAndAdminTools() throws Exception {
        int g = group("Drinks");
        // Rows list in creation order (Tea, Cola, the unnamed one), as the index checks below
        // assume.
        ContentMapping tea = product(g, "Tea", 1234567, 0, 5, 1);
        product(g, "Cola", 100, 80, 5, 0);
        product(g, null, 0, 0, 5, 0);
        login(2);
        ProductListActivity list = open(ProductListActivity.class, new Intent().putExtra("group_id", g));
        LinearLayout rows = list.findViewById(R.id.one_column_content);
        AppTestSupport.waitUntil(() -> rows.getChildCount() == 3);
        View row = rows.getChildAt(0);
        // 1234567 shows grouped as "1,234,567", next to the product's own currency.
        assertEquals(Arrays.asList("Tea", "1,234,567", "USD"), Arrays.asList(text(row, R.id.product_name), text(row, R.id.price), text(row, R.id.currency_display)));
        // A discount of 0 shows no discount text.
        assertEquals(View.GONE, row.findViewById(R.id.discount).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.upload_image).getVisibility());
        TextView struck = rows.getChildAt(1).findViewById(R.id.price);
        // Cola's discount of 80 strikes through its regular price of 100.
        assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("80", text(rows.getChildAt(1), R.id.discount));
        // A null name and a price of 0 fall back to the placeholder strings.
        assertEquals(context.getString(R.string.no_price), text(rows.getChildAt(2), R.id.price));
        assertEquals(context.getString(R.string.no_name_product), text(rows.getChildAt(2), R.id.product_name));
        assertEquals(View.VISIBLE, list.findViewById(R.id.fab).getVisibility());
        row.findViewById(R.id.edit_product_btn).performClick();
        Intent edit = next(list, ProductEditActivity.class);
        assertEquals(tea.getProductId(), edit.getIntExtra("content_id", 0));
        // The edit intent carries both the product and its group, which the form needs in order to
        // save back into that group.
        assertEquals(g, edit.getIntExtra("content_group_id", 0));

        login(3);
        ProductListActivity member = open(ProductListActivity.class, new Intent().putExtra("group_id", g));
        LinearLayout memberRows = member.findViewById(R.id.one_column_content);
        AppTestSupport.waitUntil(() -> memberRows.getChildCount() == 3);
        assertEquals(View.GONE, memberRows.getChildAt(0).findViewById(R.id.edit_product_btn).getVisibility());
        // Checked as not visible, so either GONE or INVISIBLE passes.
        assertFalse(member.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
    }

    private ProductViewActivity view(int group, int index) {
        ProductListActivity list = open(ProductListActivity.class, new Intent().putExtra("group_id", group));
        LinearLayout rows = list.findViewById(R.id.one_column_content);
        // Waits until the row at index exists, since rows arrive asynchronously.
        AppTestSupport.waitUntil(() -> rows.getChildCount() > index);
        rows.getChildAt(index).performClick();
        // next only returns the intent the tap started; open launches it so the test can inspect
        // the real screen.
        return open(ProductViewActivity.class, next(list, ProductViewActivity.class));
    }

    @Test
    public void productViewShowsPicturesPriceAndStock() throws Exception {
        int g = group("Drinks");
        product(g, "Tea", 2000, 1500, 5, 2);
        product(g, "Gone", 100, 0, 0, 1);
        ProductViewActivity tea = view(g, 0);
        // Both of Tea's pictures become slides on the product screen.
        assertEquals(2, ((SliderLayout) tea.findViewById(R.id.my_nsc_header_app)).getAdapter().getCount());
        // 2000 and 1500 show grouped, and the stock of 5 shows as plain text.
        assertEquals(Arrays.asList("Tea", "2,000", "1,500", "5"), Arrays.asList(text(tea.getWindow().getDecorView(), R.id.product_name),
                text(tea.getWindow().getDecorView(), R.id.product_detail_price), text(tea.getWindow().getDecorView(), R.id.product_detail_discount),
                text(tea.getWindow().getDecorView(), R.id.product_detail_item_count)));
        assertEquals(View.VISIBLE, tea.findViewById(R.id.btn_add_cart).getVisibility());
        assertEquals(View.GONE, tea.findViewById(R.id.empty_product_layout).getVisibility());

        ProductViewActivity gone = view(g, 1);
        // Stock 0 shows the empty-product notice and hides the add-to-cart button while keeping
        // its space.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.empty_product_layout).getVisibility());
        assertEquals(View.INVISIBLE, gone.findViewById(R.id.btn_add_cart).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.product_detail_discount).getVisibility());
        // Back goes to the list of the product's group and finishes this screen.
        gone.onBackPressed();
        assertEquals(g, next(gone, ProductListActivity.class).getIntExtra("group_id", 0));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void anAdminsTapOnAProductPictureOpensNoBannerCamera() throws Exception {
        int g = group("Drinks");
        product(g, "Tea", 200, 0, 5, 2);
        login(2);
        ProductViewActivity tea = view(g, 0);
        SliderLayout slider = tea.findViewById(R.id.my_nsc_header_app);
        ((View) slider.getAdapter().instantiateItem(slider, 1)).performClick();
        assertNull(shadowOf(tea).getNextStartedActivity());
    }

    @Test
    public void addingToTheCartAsksForLoginThenKeepsTheItem() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 150, 5, 0);
        ProductViewActivity view = view(g, 0);
        // Without a login, adding to the cart first leads to the login screen.
        view.findViewById(R.id.btn_add_cart).performClick();
        next(view, LoginActivity.class);

        login(3);
        view.findViewById(R.id.btn_add_cart).performClick();
        assertEquals(tea.getProductId(), ((ContentMapping) next(view, CartActivity.class).getSerializableExtra("product")).getProductId());
        // The cart is kept as a serialized set of CartMapping in the app file sell.obj.
        Set<CartMapping> cart = (Set<CartMapping>) FileUtil.readObject(context, "sell.obj");
        assertEquals(1, cart.size());
        CartMapping item = cart.iterator().next();
        // The item takes the discount price 150, not the regular 200, with a count of 1.
        assertEquals(Arrays.asList(tea.getProductId(), 150, 1), Arrays.asList(item.getProductId(), item.getPrice(), item.getItemCount()));
    }

    private ProductEditActivity edit(int group, int product) {
        return form(ProductEditActivity.class, group, product);
    }

    @Test
    public void newProductIsSavedWithItsPicturesAndTheChosenHome() throws Exception {
        int g = group("Drinks");
        login(2);
        // -1 as the product id opens an empty form for a new product.
        ProductEditActivity form = edit(g, -1);
        ((EditText) form.findViewById(R.id.product_save_name)).setText("Tea");
        ((EditText) form.findViewById(R.id.product_save_price)).setText("1500");
        form.findViewById(R.id.product_add_image).performClick();
        form = open(ProductEditActivity.class, takePicture(form, 80));
        // The typed 1500 comes back grouped after the picture round trip.
        assertEquals("1,500", ((EditText) form.findViewById(R.id.product_save_price)).getText().toString());
        for (int width : new int[]{120, 160}) {
            form.findViewById(R.id.product_add_image).performClick();
            form = open(ProductEditActivity.class, takePicture(form, width));
        }
        LinearLayout pictures = form.findViewById(R.id.product_image_lst);
        // Pictures of widths 80, 120 and 160 fill rows 1 to 3 of the list, after its first child.
        assertEquals(4, pictures.getChildCount());
        // Closing row 1 drops the 80-wide picture, and tapping row 3 makes the 160-wide one home.
        pictures.getChildAt(1).findViewById(R.id.ic_product_close).performClick(); // the first goes; the third is home
        pictures.getChildAt(3).findViewById(R.id.product_image).performClick();
        form.findViewById(R.id.product_save_btn).performClick();
        assertEquals(g, next(form, ProductListActivity.class).getIntExtra("group_id", 0));

        ContentMapping saved = Store.table(ContentMapping.class).values().iterator().next();
        // No discount was typed, so -1 is saved; two pictures remain, 120 then 160.
        assertEquals(Arrays.asList("Tea", 1500, -1, g, 2), Arrays.asList(saved.getProductName(), saved.getPrice(),
                saved.getDiscountPrice(), saved.getGroupId(), saved.getNumberOfImage()));
        // Home is the second saved picture, the 160-wide one.
        assertEquals(new ArrayList<>(saved.getResourceIdSet()).get(1), saved.getResourceId());
    }

    /** The admin opens the stored product's form and waits for the server's values. */
    private ProductEditActivity stored(int group, ContentMapping p) throws Exception {
        login(2);
        ProductEditActivity form = edit(group, p.getProductId());
        // "USD" appears only once the product has loaded, because currency is set only on the
        // stored product.
        AppTestSupport.waitUntil(() -> "USD".equals(text(form, R.id.currency)));
        return form;
    }

    private ContentMapping saveStored(Activity form) {
        form.findViewById(R.id.product_save_btn).performClick();
        next(form, ProductListActivity.class);
        // The first product in the table is the saved one; the tests using this seed a single
        // product.
        return Store.table(ContentMapping.class).values().iterator().next();
    }

    /**
     * Tests that loop over this list run the same steps on the newer form and the older one.
     */
    private static final List<Class<? extends Activity>> FORMS = Arrays.asList(ProductEditActivity.class, ProductSaveActivity.class);

    /** The product form (the older one too) for the product of the group, -1 for a new one. */
    private static <T extends Activity> T form(Class<T> form, int group, int product) {
        return open(form, new Intent().putExtra("content_group_id", group).putExtra("content_id", product));
    }

    /** The admin opens the stored product, flagged new (2), on the form; its new-product box comes checked. */
    private Activity flagged(Class<? extends Activity> form, int group, ContentMapping p) {
        // Set on the stored object itself, which the form then loads.
        p.setDashboardFlag(2);
        Activity screen = form(form, group, p.getProductId());
        // A checked box shows the product, with its flag, has loaded.
        AppTestSupport.waitUntil(((CheckBox) screen.findViewById(R.id.dashboard_new_product))::isChecked);
        return screen;
    }

    @Test
    public void theDashboardFlagStaysThroughASaveAndGoesWithItsBox() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 0);
        login(2);
        for (Class<? extends Activity> screen : FORMS) {
            Activity form = flagged(screen, g, tea);
            ((EditText) form.findViewById(R.id.product_save_price)).setText("300");
            ContentMapping saved = saveStored(form);
            // Changing only the price keeps flag 2.
            assertEquals(Arrays.asList(300, 2), Arrays.asList(saved.getPrice(), saved.getDashboardFlag()));
            form = flagged(screen, g, tea);
            // Tapping the checked box clears it, and the save then writes flag 0.
            form.findViewById(R.id.dashboard_new_product).performClick(); // unchecked: none is checked
            assertEquals(0, saveStored(form).getDashboardFlag());
        }
    }

    @Test
    public void theOlderProductFormShowsTheFirstFourOfFivePictures() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 5);
        // Five pictures, with the count set to match, for a form showing fewer slots.
        tea.setNumberOfImage(5);
        login(2);
        ProductSaveActivity form = form(ProductSaveActivity.class, g, tea.getProductId());
        // Waiting for the name shows the product has loaded before its slots are read.
        AppTestSupport.waitUntil(() -> "Tea".equals(((EditText) form.findViewById(R.id.product_save_name)).getText().toString()));
        ViewGroup lastSlot = (ViewGroup) ((ViewGroup) form.findViewById(R.id.ll_image_detail_group)).getChildAt(2);
        assertEquals("3", lastSlot.getChildAt(0).getTag()); // the fourth picture's view
    }

    @Test
    public void aTypedNameSurvivesAddingAPictureToAStoredProduct() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 0);
        ProductEditActivity form = stored(g, tea);
        ((EditText) form.findViewById(R.id.product_save_name)).setText("Green tea");
        form.findViewById(R.id.product_add_image).performClick();
        ProductEditActivity back = open(ProductEditActivity.class, takePicture(form, 80));
        // The reopened form loads the product from the server again, and the wait lets that load
        // finish before saving.
        AppTestSupport.waitUntil(() -> "USD".equals(text(back, R.id.currency)));
        // The typed name outlives the round trip and the reload, and is what gets saved.
        assertEquals("Green tea", saveStored(back).getProductName());
    }

    @Test
    public void offlineTheProductFormsStopLoadingAndSayTheyFailed() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 1);
        ProductEditActivity stored = stored(g, tea);
        // lstImage is static; one entry means the only picture has loaded into this form.
        AppTestSupport.waitUntil(() -> ProductEditActivity.lstImage.size() == 1);
        AppTestSupport.offline(true);
        ((LinearLayout) stored.findViewById(R.id.product_image_lst)).getChildAt(1).findViewById(R.id.ic_product_close).performClick();
        AppTestSupport.failed(stored, 1);
        // A running count of failure notices, since each failure adds one to the total failed
        // expects.
        int toasts = 1;
        for (Class<? extends Activity> screen : FORMS) {
            Activity form = form(screen, g, tea.getProductId());
            // Opening offline fails to load the product, which is one more notice per form.
            AppTestSupport.failed(form, ++toasts); // the product's details
            ((EditText) form.findViewById(R.id.product_save_name)).setText("Tea");
            ((EditText) form.findViewById(R.id.product_save_price)).setText("300");
            form.findViewById(R.id.product_save_btn).performClick();
            // Saving offline fails again, so each form adds two notices, for five in all.
            AppTestSupport.failed(form, ++toasts);
        }
        // tea is the stored object, so an unchanged price shows nothing was saved.
        assertEquals(200, tea.getPrice());
    }

    @Test
    public void aStoredPictureClosedBeforeItLoadsIsNotSavedAgain() throws Exception {
        int g = group("Drinks");
        ProductEditActivity form = stored(g, product(g, "Tea", 200, 0, 5, 2));
        LinearLayout pictures = form.findViewById(R.id.product_image_lst);
        // Row 1 is closed before its picture loads.
        pictures.getChildAt(1).findViewById(R.id.ic_product_close).performClick();
        // Both rows' images still fill in later, the closed one included, so the save below runs
        // after every load has arrived.
        AppTestSupport.waitUntil(() -> ((ImageView) pictures.getChildAt(1).findViewById(R.id.product_image)).getDrawable() != null
                && ((ImageView) pictures.getChildAt(2).findViewById(R.id.product_image)).getDrawable() != null);
        // Only the picture left open is saved; the closed one is not saved again.
        assertEquals(1, saveStored(form).getNumberOfImage());
    }

    @Test
    public void theOlderProductFormSavesAPictureInAnExtraSlotAlone() throws Exception {
        int g = group("Drinks");
        login(2);
        ProductSaveActivity form = form(ProductSaveActivity.class, g, -1);
        ((LinearLayout) form.findViewById(R.id.ll_image_detail_group)).getChildAt(1).performClick(); // slot 2
        form = open(ProductSaveActivity.class, takePicture(form, 70));
        ((EditText) form.findViewById(R.id.product_save_name)).setText("Tea");
        ((EditText) form.findViewById(R.id.product_save_price)).setText("300");
        // A picture in a later slot with none before it still saves as the single picture.
        assertEquals(1, saveStored(form).getNumberOfImage());
    }

    @Test
    public void theOlderProductFormLeftWithAPictureOpensEmptyForTheNextProduct() throws Exception {
        int g = group("Drinks");
        login(2);
        ProductSaveActivity form = form(ProductSaveActivity.class, g, -1);
        form.findViewById(R.id.btn_add_image_group).performClick();
        // The reopened form is left without saving.
        open(ProductSaveActivity.class, takePicture(form, 70)); // then left without saving
        ProductSaveActivity next = form(ProductSaveActivity.class, g, -1);
        // A new form's add-image slot starts with its text child again, not the picture taken for
        // the unsaved product.
        assertTrue(((ViewGroup) next.findViewById(R.id.btn_add_image_group)).getChildAt(0) instanceof TextView);
    }

    @Test
    public void deletingAProductRemovesIt() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 0);
        login(2);
        ProductEditActivity form = edit(g, tea.getProductId());
        // The price field showing "200" means the product loaded, so the delete acts on it.
        AppTestSupport.waitUntil(() -> "200".equals(((EditText) form.findViewById(R.id.product_save_price)).getText().toString()));
        form.findViewById(R.id.product_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(form, ProductListActivity.class);
        // Tea was the only product, so the table is left empty.
        assertTrue(Store.table(ContentMapping.class).isEmpty());
    }

    @Test
    public void removingTwoStoredPicturesInARowRemovesTheTappedOnes() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 3);
        // The middle picture, 60 wide, is the one expected to survive.
        String middle = new ArrayList<>(tea.getResourceIdSet()).get(1);
        login(2);
        ProductEditActivity form = edit(g, tea.getProductId());
        // the pictures still come while the collector runs (Picasso holds its targets weakly); each
        // collection is followed by the 200 ms after which Picasso hands a picture over
        AppTestSupport.waitUntil(() -> {
            System.gc();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ProductEditActivity.lstImage.size() == 3;
        });
        LinearLayout pictures = form.findViewById(R.id.product_image_lst);
        pictures.getChildAt(1).findViewById(R.id.ic_product_close).performClick();
        pictures.getChildAt(3).findViewById(R.id.ic_product_close).performClick();
        AppTestSupport.waitUntil(() -> tea.getResourceIdSet().size() == 1);
        // Rows 1 and 3 are closed, so only the middle picture is left, and it also becomes home.
        assertEquals(middle, tea.getResourceIdSet().iterator().next());
        assertEquals(middle, tea.getResourceId());
        Bitmap kept = ((BitmapDrawable) ((ImageView) pictures.getChildAt(2).findViewById(R.id.product_image)).getDrawable()).getBitmap();
        // lstImage ends holding just the bitmap shown in row 2.
        assertEquals(Arrays.asList(kept), ProductEditActivity.lstImage);
    }

    @Test
    public void storedPicturesKeepTheirRowsOrderAndHomeWhateverOrderTheyLoadIn() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 3);
        // With the uploads gone, every picture reaches the form only through the test's own calls
        // below.
        Store.table(Store.Upload.class).clear(); // Picasso's own downloads fail: the test hands the pictures over
        ProductEditActivity form = stored(g, tea);
        LinearLayout pictures = form.findViewById(R.id.product_image_lst);
        for (int row = 3; row >= 1; row--) { // the last row's picture comes first
            // Element 3 of the close button's tag is the Picasso Target for that row's picture.
            Target target = (Target) ((List<?>) pictures.getChildAt(row).findViewById(R.id.ic_product_close).getTag()).get(3);
            // Row r gets a bitmap 40 + 10r wide (50, 60, 70), delivered in the order 70, 60, 50.
            target.onBitmapLoaded(Bitmap.createBitmap(40 + 10 * row, 40, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
        }
        // Row 3's picture, 70 wide, becomes home.
        pictures.getChildAt(3).findViewById(R.id.product_image).performClick();
        ContentMapping saved = saveStored(form);
        List<Integer> widths = new ArrayList<>();
        for (String id : saved.getResourceIdSet()) {
            widths.add(width(id));
        }
        // The saved pictures follow row order 50, 60, 70 rather than the 70, 60, 50 they arrived
        // in.
        assertEquals(Arrays.asList(50, 60, 70), widths);
        assertEquals(70, width(saved.getResourceId()));
    }

    @Test
    public void aFormOpenedAgainTakesTheCachedPicturesInTheRowsOrder() throws Exception {
        int g = group("Drinks");
        ContentMapping tea = product(g, "Tea", 200, 0, 5, 3);
        // The first form is opened only to load the three pictures into Picasso.
        stored(g, tea);
        AppTestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso's hand-over delay
            return ProductEditActivity.lstImage.size() == 3;
        });
        stored(g, tea); // Picasso hands each picture over at once, from its memory cache
        List<Integer> widths = new ArrayList<>();
        // The reopened form's cached pictures are in row order, 50, 60, 70.
        for (Bitmap picture : ProductEditActivity.lstImage) {
            widths.add(picture.getWidth());
        }
        assertEquals(Arrays.asList(50, 60, 70), widths);
    }

    private static int width(String resourceId) {
        byte[] bytes = Store.table(Store.Upload.class).get(Store.id(resourceId)).bytes;
        // Decoding the stored bytes gives the width the picture was made with.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
    }

    @Test
    public void discountMustBeBelowPriceAndThePlanLimitShowsTheQuotaDialog() throws Exception {
        int g = group("Drinks");
        login(2);
        ProductEditActivity form = edit(g, -1);
        ((EditText) form.findViewById(R.id.product_save_name)).setText("Tea");
        ((EditText) form.findViewById(R.id.product_save_price)).setText("1000");
        EditText discount = form.findViewById(R.id.discount);
        discount.setText("1000");
        form.findViewById(R.id.product_save_btn).performClick();
        // A discount equal to the price, 1000 against 1000, is refused.
        assertEquals(context.getString(R.string.discount_more_price), discount.getError().toString());
        assertEquals("1,234,567", PriceFormatter.format(1234567)); // the cart screens group amounts like the product rows

        // Ten products filled in directly, so the form's save would be the eleventh.
        for (int i = 0; i < 10; i++) {
            product(g, "P" + i, 10, 0, 1, 0);
        }
        // 999 is below the price, so this save passes the discount check and reaches the plan
        // limit.
        discount.setText("999");
        form.findViewById(R.id.product_save_btn).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog quota = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.limit_quota), ((TextView) quota.findViewById(android.R.id.message)).getText().toString());
        // The refused save leaves the ten products unchanged, and no screen is started.
        assertEquals(10, Store.table(ContentMapping.class).size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
