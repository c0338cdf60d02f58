/*
 * Drives the dashboard screens through Robolectric against data put straight into Store tables,
 * and checks which cards appear, in what order, and where taps lead. setUp clears shared state
 * through reset and adds one product group for company 1. Helpers then seed products, posts and
 * promotions into that group and company before a screen opens. Lists fill asynchronously, so
 * column and slides wait for the expected child or slide count before anything is asserted. The
 * lifecycle tests hold the Store class lock so that a dashboard reply can only arrive after the
 * screen has stopped or been destroyed.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static nsc.myapp.AppTestSupport.next;
import static nsc.myapp.AppTestSupport.open;
import static nsc.myapp.AppTestSupport.save;
import static nsc.myapp.AppTestSupport.shoot;
import static nsc.myapp.AppTestSupport.text;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.glide.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.ProductApi;
import backend.PromotionApi;
import backend.Store;
import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.CartActivity;
import nsc.myapp.Config;
import nsc.myapp.EditPromotionActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.MemberActivity;
import nsc.myapp.PromotionActivity;
import nsc.myapp.R;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.TakePictureResultActivity;
import nsc.myapp.UserContentDetailActivity;
import nsc.myapp.activity.product.ProductViewActivity;
import nsc.myapp.bean.TakeImagePasser;

/** J-13 to J-16: the dashboards, their banner pictures and deleting a post, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Resolves string resources so expected texts follow the app's own strings rather than copied
     * literals.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Id of the group made in setUp; product() files every product under it, and the product tap
     * test expects it back as the group_id extra.
     */
    private int group;

    @Before
    public void setUp() throws Exception {
        // Shared state goes first, so the group below lands in freshly cleared tables.
        reset();
        ProductApi.Group g = new ProductApi.Group();
        g.companyId = 1;
        // A fresh id from Store keeps the group's key distinct from the ids later given to posts
        // and promotions.
        group = Store.nextId();
        g.bean.setId(group);
        Store.table(ProductApi.Group.class).put(group, g);
    }

    static void reset() throws Exception {
        AppTestSupport.reset();
        // The field is static and outlives a single test, so a picture result left by an earlier
        // test could otherwise reach a later screen.
        EditPromotionActivity.takePictureResult = null;
    }

    /** Logs in shop 1's admin (role 2) or a new account of the role, with the shop on the plan. */
    static void login(int role, int plan) throws Exception {
        // Company 1 owns every seeded item, so its plan is the one the logged-in account's shop
        // runs on.
        Store.table(Store.Company.class).get(1).planTypeId = plan;
        AppTestSupport.login(AppTestSupport.account(role, "user" + role));
    }

    /**
     * Price 300 is always set; only flag 1 gets a discount (200), and every other flag gets -1.
     * Across these tests, flag 0 never shows, flag 1 is the discounted card, flag 2 is labelled
     * new on the older dashboard, and flag 3 is a plain product card.
     */
    private ContentMapping product(String name, int flag) {
        ContentMapping p = AppTestSupport.product(group, name, 300);
        p.setDiscountPrice(flag == 1 ? 200 : -1);
        p.setDashboardFlag(flag);
        return p;
    }

    /**
     * Each call adds a new poster account and a post under a fresh id, so a later post counts as
     * newer and sorts above earlier ones.
     */
    private UserContentMapping post(String message) {
        Store.Account poster = Store.addAccount(1, 3, "poster", "poster");
        UserContentMapping post = new UserContentMapping();
        post.setId(Store.nextId());
        post.setUserId(poster.id);
        post.setFullUserName("Poster");
        post.setMessage(message);
        Store.table(UserContentMapping.class).put(post.getId(), post);
        return post;
    }

    /**
     * The promotion gets a fresh id from the same counter as posts, which places it in the
     * newest-first order alongside them.
     */
    private void promotion(String title) {
        PromotionApi.Promotion p = new PromotionApi.Promotion();
        p.companyId = 1;
        p.poster = 2;
        p.bean.setId(Store.nextId());
        p.bean.setTitle(title);
        Store.table(PromotionApi.Promotion.class).put(p.bean.getId(), p);
    }

    /**
     * A null page leaves out the main_page extra, so MainActivity opens its default dashboard;
     * "DashBoardFragment" opens the older one.
     */
    private MainActivity main(String page) {
        Intent intent = new Intent();
        return open(MainActivity.class, page == null ? intent : intent.putExtra("main_page", page));
    }

    private static LinearLayout column(Activity a, int id, int count) {
        LinearLayout column = a.findViewById(id);
        // The wait is for at least count rows, so callers that care assert the exact count
        // afterwards to catch surplus cards.
        AppTestSupport.waitUntil(() -> column.getChildCount() >= count);
        return column;
    }

    private static void slides(Activity a, int count) {
        // The slider view may not exist yet, so the condition checks for it before reading its
        // adapter count.
        AppTestSupport.waitUntil(() -> a.findViewById(R.id.image_slider) != null
                && ((SliderLayout) a.findViewById(R.id.image_slider)).getAdapter().getCount() == count);
    }

    private static View slide(Activity a, int index) {
        SliderLayout slider = a.findViewById(R.id.image_slider);
        // instantiateItem builds the page view for the index directly, which lets a test tap any
        // slide without swiping to it.
        return (View) slider.getAdapter().instantiateItem(slider, index);
    }

    @Test
    public void homeDashboardShowsTheShopsCardsNewestFirstAndOpensThem() throws Exception {
        // Seeded oldest to newest as Tea, Hidden, Cake, the post and the promotion. Newest first
        // with Hidden (flag 0) left out gives the expected order: Sale, Hello, Cake, Tea.
        product("Tea", 1);
        product("Hidden", 0);
        ContentMapping cake = product("Cake", 3);
        UserContentMapping post = post("Hello");
        promotion("Sale");
        // Nobody is logged in here; the cards still show.
        MainActivity main = main(null);
        LinearLayout cards = column(main, R.id.ll_customer_product_one_column, 4);
        assertEquals(4, cards.getChildCount());
        assertEquals("Sale", text(cards.getChildAt(0), R.id.dashboard_promotion_name));
        assertEquals("Hello", text(cards.getChildAt(1), R.id.dashboard_row_message));
        assertEquals("Cake", text(cards.getChildAt(2), R.id.dashboard_product_name));
        assertEquals("My Shop : " + context.getString(R.string.dashboard_adder_label), text(cards.getChildAt(2), R.id.user_name_newsfeed_product));
        assertEquals("Tea", text(cards.getChildAt(3), R.id.newfeed_product_name));
        // Tea is the only flag-1 product, so it alone carries a discount (200 of 300), shown as a
        // percentage badge.
        assertEquals("34%", text(cards.getChildAt(3), R.id.left_dashboard_discount_text));

        // Each tap starts a screen; next takes the intent it started, so the taps can follow one
        // another on the same activity.
        cards.getChildAt(0).performClick();
        next(main, PromotionActivity.class);
        cards.getChildAt(1).performClick();
        assertEquals(post.getId(), ((UserContentMapping) next(main, UserContentDetailActivity.class).getSerializableExtra("user_content_mapping")).getId());
        cards.getChildAt(2).performClick();
        Intent view = next(main, ProductViewActivity.class);
        assertEquals("dashboard", view.getStringExtra("form_page"));
        assertEquals(cake.getProductId(), ((ContentMapping) view.getSerializableExtra("product")).getProductId());
        assertEquals(group, view.getIntExtra("group_id", 0));
    }

    @Test
    public void loggedInDashboardAndExpiredShop() throws Exception {
        post("Hi");
        // A member (role 3) on plan 2 sees the post but not its delete icon.
        login(3, 2);
        LinearLayout cards = column(main(null), R.id.ll_customer_product_one_column, 1);
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.img_del_post).getVisibility());

        // Changed on the stored company, so the dashboards opened after this read the shop as
        // expired.
        Store.table(Store.Company.class).get(1).expireAt = 1;
        MainActivity member = main(null);
        AppTestSupport.waitUntil(() -> member.findViewById(R.id.dash_board_layout).getVisibility() == View.GONE);
        // An expired shop hides the whole dashboard from a member and offers them no way to renew.
        assertNull(member.findViewById(R.id.expire_btn));

        login(2, 2);
        MainActivity admin = main(null);
        AppTestSupport.waitUntil(() -> admin.findViewById(R.id.expire_btn) != null);
        // The admin gets the expire button and no cards at all; the button leads to the cart
        // screen.
        assertEquals(0, ((LinearLayout) admin.findViewById(R.id.ll_customer_product_one_column)).getChildCount());
        admin.findViewById(R.id.expire_btn).performClick();
        next(admin, CartActivity.class);
    }

    @Test
    public void fiftyCardsAtMostInOneOrTwoColumnsByScreenWidth() throws Exception {
        // Sixty flag-3 products: more than the fifty cards a dashboard shows.
        for (int i = 0; i < 60; i++) {
            product("P" + i, 3);
        }
        LinearLayout one = column(main(null), R.id.ll_customer_product_one_column, 50);
        assertEquals(50, one.getChildCount());
        // Newest first, so P59 (the last created) tops the column, and P0 to P9 fall beyond the
        // cap.
        assertEquals("P59", text(one.getChildAt(0), R.id.dashboard_product_name));

        // New qualifiers apply to activities created after this call, so only the next
        // MainActivity gets the wide screen.
        RuntimeEnvironment.setQualifiers("w800dp-h1000dp");
        MainActivity wide = main(null);
        LinearLayout left = column(wide, R.id.customer_two_column_left, 25);
        assertEquals(25, left.getChildCount());
        assertEquals(25, ((LinearLayout) wide.findViewById(R.id.customer_two_column_rigth)).getChildCount());
        // On a wide screen the fifty cards split 25 and 25 across two columns, and the single
        // column stays empty.
        assertEquals(0, ((LinearLayout) wide.findViewById(R.id.ll_customer_product_one_column)).getChildCount());
        // The second-newest card, P58, heads the right column.
        assertEquals("P58", text(((LinearLayout) wide.findViewById(R.id.customer_two_column_rigth)).getChildAt(0), R.id.dashboard_product_name));
    }

    @Test
    public void olderDashboardListsProductsAndOpensMemberPages() throws Exception {
        // Flag 2 places Tea in the older dashboard's product column with its new label; flag 3
        // places Cake in the feed below the newer post.
        product("Tea", 2);
        product("Cake", 3);
        UserContentMapping post = post("Hello");
        MainActivity main = main("DashBoardFragment");
        LinearLayout products = column(main, R.id.ll_customer_product_one_column, 1);
        LinearLayout feed = column(main, R.id.ll_dashboard_product_one_column, 2);
        assertEquals("Tea", text(products.getChildAt(0), R.id.newfeed_product_name));
        assertEquals(View.VISIBLE, products.getChildAt(0).findViewById(R.id.left_dashboard_new_product_label).getVisibility());
        assertEquals(2, feed.getChildCount());
        assertEquals("Hello", text(feed.getChildAt(0), R.id.dashboard_row_message));
        assertEquals("Cake", text(feed.getChildAt(1), R.id.dashboard_product_name));
        // The profile area inside the post row, not the row itself, opens the poster's member
        // page.
        feed.getChildAt(0).findViewById(R.id.user_profile_member_newfeed).performClick();
        assertEquals(post.getUserId(), next(main, MemberActivity.class).getIntExtra(MemberActivity.memberPreviewKey, 0));
    }

    /** The admin taps the second banner and takes a 140 x 100 picture for it; returns the result screen. */
    private TakePictureResultActivity shootBanner() throws Exception {
        // Admin (role 2) on plan 2: three banner slots show, filled or not.
        login(2, 2);
        MainActivity main = main(null);
        slides(main, 3);
        slide(main, 1).performClick();
        // The 140 x 100 size is what the upload will carry through the picture pipeline.
        return shoot(next(main, TakePictureActivity.class), 140, 100);
    }

    @Test
    public void adminReplacesABannerPictureThroughThePicturePipeline() throws Exception {
        save(shootBanner(), MainActivity.class);

        // Slot 1 of the company's slider list now names the new upload, and that id is the key
        // into the upload table.
        String id = Store.table(Store.Company.class).get(1).info.getSliderResourceIds().get(1);
        byte[] jpeg = Store.table(Store.Upload.class).get(Integer.parseInt(id)).bytes;
        // FF D8 is the start marker every JPEG begins with, so the banner was stored re-encoded as
        // JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
        MainActivity again = main(null);
        slides(again, 3);
        slide(again, 1).performClick();
        TakeImagePasser passer = (TakeImagePasser) next(again, TakePictureActivity.class).getSerializableExtra(Config.IMAGE_PASSER_KEY);
        // Reopening the same slot passes a preview address ending in the new resource id, so the
        // slot now points at the uploaded picture.
        assertTrue(passer.getImagePreview().endsWith("resource_id=" + id));
    }

    @Test
    public void aBannerUploadThatFailsStopsLoadingAndSaysSo() throws Exception {
        TakePictureResultActivity result = shootBanner();
        // Offline is switched on after the picture is taken, so only the upload itself fails.
        AppTestSupport.offline(true);
        ViewGroup root = (ViewGroup) result.findViewById(R.id.resultImageView).getParent();
        // The result screen's last child in the image view's parent is the control that starts the
        // save.
        root.getChildAt(root.getChildCount() - 1).performClick();
        // The second argument is the running count of failure notices expected so far; here it is
        // the first.
        AppTestSupport.failed(result, 1);
    }

    /** The column of a dashboard's post rows: the new one's by default, else the older one's. */
    private static int feed(String page) {
        return page == null ? R.id.ll_customer_product_one_column : R.id.ll_dashboard_product_one_column;
    }

    @Test
    public void aDashboardReplyAfterTheScreenClosedIsDropped() throws Exception {
        post("Hello");
        // The same scenario runs on the default dashboard (null) and on the older one.
        for (String page : Arrays.asList(null, "DashBoardFragment")) {
            synchronized (Store.class) { // the stand-in's replies wait for the store until the screen has closed
                // The screen is built, loaded and destroyed while the lock is held, so its
                // dashboard reply can only be handled after destroy; the test passes if that late
                // reply is dropped without a crash.
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_page", page)).setup().pause().stop().destroy();
            }
            column(main(page), feed(page), 1); // a later screen's reply comes after the closed one's
        }
    }

    @Test
    public void aDashboardReplyAfterTheScreenWentToTheBackgroundStillShows() throws Exception {
        post("Hello");
        for (String page : Arrays.asList(null, "DashBoardFragment")) {
            MainActivity left;
            synchronized (Store.class) { // the reply waits until the screen has stopped
                // Unlike the closed case, the screen is only stopped with its state saved, so it
                // stays alive to receive the reply.
                left = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_page", page))
                        .setup().pause().stop().saveInstanceState(new Bundle()).get();
            }
            // Waiting on the stopped screen's own column shows the late reply still filled it.
            column(left, feed(page), 1);
        }
    }

    @Test
    public void aPostDeletedAsTheAdminLeavesTheDashboardIsGone() throws Exception {
        post("Hello");
        login(2, 2);
        for (String page : Arrays.asList(null, "DashBoardFragment")) {
            // A new post each pass, above Hello and any leftovers; the count of 2 below is Hello
            // plus this one.
            UserContentMapping spam = post("Spam"); // the newest: the first row
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("main_page", page)).setup();
            // Row 0 is the newest post, Spam; its delete icon opens a confirm dialog.
            column(left.get(), feed(page), 2).getChildAt(0).findViewById(R.id.img_del_post).performClick();
            // Confirming, sending and closing all happen under the lock, so the delete's reply
            // arrives only after the screen is gone.
            synchronized (Store.class) { // the reply waits until the screen has closed
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle(); // the dialog's button sends the delete
                // The screen closes before the lock is released, so the delete reply meets a
                // destroyed screen.
                left.pause().stop().destroy();
            }
            AppTestSupport.waitUntil(() -> !Store.table(UserContentMapping.class).containsKey(spam.getId()));
            column(main(page), feed(page), 1); // a later screen's reply comes after the delete's
        }
    }

    @Test
    public void onlyAdminsAndSuperUsersChangeBannersSlotZeroNotOnTheFirstPlan() throws Exception {
        // Only slot 0 holds a picture, which Store.save stores and returns the id for; slots 1 and
        // 2 are empty.
        Store.table(Store.Company.class).get(1).info.setSliderResourceIds(new ArrayList<>(Arrays.asList(
                Store.save(1, "slider", 1, 0, new byte[]{1}), null, null)));
        MainActivity guest = main(null);
        // A guest sees only the filled slot, and tapping it opens nothing.
        slides(guest, 1);
        slide(guest, 0).performClick();
        assertNull(shadowOf(guest).getNextStartedActivity());

        // Role 1 with company 1 on plan 1: the super user whom the test name says cannot change
        // slot 0 on the first plan.
        login(1, 1);
        MainActivity superUser = main(null);
        // An editor sees all three slots, empty ones included.
        slides(superUser, 3);
        slide(superUser, 0).performClick();
        assertNull(shadowOf(superUser).getNextStartedActivity());
        slide(superUser, 2).performClick();
        // Tapping empty slot 2 opens the camera, and the passer carries the slot index 2 as its
        // id.
        assertEquals(2, ((TakeImagePasser) next(superUser, TakePictureActivity.class).getSerializableExtra(Config.IMAGE_PASSER_KEY)).getId());
    }

    @Test
    public void adminDeletesAMemberPostAfterConfirming() throws Exception {
        UserContentMapping post = post("Spam");
        login(2, 2);
        MainActivity main = main(null);
        LinearLayout cards = column(main, R.id.ll_customer_product_one_column, 1);
        View delete = cards.getChildAt(0).findViewById(R.id.img_del_post);
        // Admins see the delete icon on a member's post, unlike the member earlier.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling must leave the post in the store.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(Store.table(UserContentMapping.class).get(post.getId()));
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the post and starts MainActivity again.
        next(main, MainActivity.class);
        assertFalse(Store.table(UserContentMapping.class).containsKey(post.getId()));
        // With the post gone from the store, a fresh dashboard has no row for it.
        assertEquals(0, ((LinearLayout) main(null).findViewById(R.id.ll_customer_product_one_column)).getChildCount());
    }
}
