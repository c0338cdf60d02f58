/*
 * Robolectric tests for the promotion screens: the list in PromotionActivity or inside
 * MainActivity, and EditPromotionActivity with its picture step. Each test starts from
 * DashboardJobsTest.reset(), puts promotions straight into the Store table with promotion(), logs
 * in with DashboardJobsTest.login, and opens screens through AppTestSupport.open, following each
 * started screen with AppTestSupport.next. List checks go through row(), which waits for the
 * adapter and builds the one promotion's row, and icon(), which reads which drawable resource an
 * icon shows. Results are checked both on the drawn views and on the beans kept in the Store
 * tables.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static nsc.myapp.AppTestSupport.next;
import static nsc.myapp.AppTestSupport.open;
import static nsc.myapp.AppTestSupport.save;
import static nsc.myapp.AppTestSupport.shoot;
import static nsc.myapp.AppTestSupport.text;
import static nsc.myapp.jobs.DashboardJobsTest.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.PromotionApi;
import backend.Store;
import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.EditPromotionActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.PromotionActivity;
import nsc.myapp.R;
import nsc.myapp.TakePictureActivity;

/** J-57 to J-60: promotions, their likes and shares, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromotionJobsTest {

    @Before
    public void setUp() throws Exception {
        // Resets through DashboardJobsTest before every test; later asserts depend on that
        // starting state, for example taking values().iterator().next() as the only saved
        // promotion.
        DashboardJobsTest.reset();
    }

    /**
     * Builds a promotion for companyId 1 and poster 2 under a fresh Store.nextId() id, with the
     * message set to the title plus " now" ("Sale" gives "Sale now", which the first test reads
     * back) and the given like count, then puts it in the table keyed by that id. The returned
     * object is the one handed to the table, so tests change its likers or counts afterwards and
     * look it up later by p.bean.getId().
     */
    private static PromotionApi.Promotion promotion(String title, int likes) {
        PromotionApi.Promotion p = new PromotionApi.Promotion();
        p.companyId = 1;
        p.poster = 2;
        p.bean.setId(Store.nextId());
        p.bean.setTitle(title);
        p.bean.setMessage(title + " now");
        p.bean.setLikeCount(likes);
        Store.table(PromotionApi.Promotion.class).put(p.bean.getId(), p);
        return p;
    }

    /** Row 1 (row 0 is the title row) once the list has loaded. */
    private static View row(View screen) {
        // Position 0 is the title row, so a count of exactly 2 means the one promotion has loaded;
        // every test that calls this seeds a single promotion.
        ListView list = screen.findViewById(R.id.promoView);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        // Passing null as the view to reuse asks the adapter for a fresh row on each call, which
        // is how a test gets a redrawn row to compare with one it already clicked.
        return list.getAdapter().getView(1, null, list);
    }

    private static int icon(View row, int id) {
        // The Robolectric shadow records the resource id a drawable was created from, so tests
        // compare with constants such as R.drawable.ic_likes_active instead of comparing images.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void promotionsShowTitleMessageCountsAndTheViewersLike() throws Exception {
        PromotionApi.Promotion sale = promotion("Sale", 0);
        // Saves a one-byte upload under "promotion" and this promotion's id and links it as the
        // resource id, so the row has a picture to load.
        sale.bean.setResourceId(Store.save(1, "promotion", sale.bean.getId(), 0, new byte[]{1}));
        // Nothing has logged in since the reset, so this is the guest view: the picture group is
        // hidden and the like icon has no click listener.
        PromotionActivity guest = open(PromotionActivity.class, new Intent());
        View row = row(guest.getWindow().getDecorView());
        assertEquals("Sale", text(row, R.id.promotion_title));
        assertEquals("Sale now", text(row, R.id.promotion_description));
        assertEquals("0", text(row, R.id.promotion_like));
        assertEquals(View.GONE, row.findViewById(R.id.btn_add_image_group).getVisibility());
        assertFalse(row.findViewById(R.id.promotion_like_icon).hasOnClickListeners());

        Store.Account member = Store.table(Store.Account.class).get(2);
        // Account 2 is recorded as a liker and the count raised to match before that account logs
        // in, so its row should show 1 with the active like icon.
        sale.likers.add(member.id);
        sale.bean.setLikeCount(1);
        login(2, 2);
        // With the main_page extra set to PromotionFragment, MainActivity shows the same list,
        // whose rows are read under main_fragment.
        MainActivity main = open(MainActivity.class, new Intent().putExtra("main_page", "PromotionFragment"));
        View liked = row(main.findViewById(R.id.main_fragment));
        assertEquals("1", text(liked, R.id.promotion_like));
        assertEquals(R.drawable.ic_likes_active, icon(liked, R.id.promotion_like_icon));
    }

    @Test
    public void aMemberLikesAndSharesOnce() throws Exception {
        PromotionApi.Promotion sale = promotion("Sale", 0);
        login(3, 2);
        View screen = open(PromotionActivity.class, new Intent()).getWindow().getDecorView();
        View row = row(screen);
        // The first like tap updates the count later, so the test polls for "1" before checking
        // the icon.
        row.findViewById(R.id.promotion_like_icon).performClick();
        AppTestSupport.waitUntil(() -> "1".equals(text(row, R.id.promotion_like)));
        assertEquals(R.drawable.ic_likes_active, icon(row, R.id.promotion_like_icon));
        // Each second tap comes after the first tap's result is shown; the counts stay at 1 below
        // only if these taps send nothing more.
        row.findViewById(R.id.promotion_like_icon).performClick();
        row.findViewById(R.id.promotion_share_icon).performClick();
        AppTestSupport.waitUntil(() -> "1".equals(text(row, R.id.promotion_share)));
        row.findViewById(R.id.promotion_share_icon).performClick();
        Thread.sleep(500); // the second taps send nothing
        // Idling the main looper after the pause runs anything posted meanwhile, so a late update
        // from the second taps would show before the counts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counts are read from the stored bean, proving no second like or share reached the Store.
        assertEquals(1, sale.bean.getLikeCount());
        assertEquals(1, sale.bean.getShareCount());
        assertEquals("1", text(row, R.id.promotion_like));
        // A freshly built row shows the adapter's data, not just the clicked view, holds the new
        // counts and active icons.
        View redrawn = row(screen);
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(text(redrawn, R.id.promotion_like), text(redrawn, R.id.promotion_share)));
        assertEquals(Arrays.asList(R.drawable.ic_likes_active, R.drawable.ic_share_active),
                Arrays.asList(icon(redrawn, R.id.promotion_like_icon), icon(redrawn, R.id.promotion_share_icon)));
        // Once the viewer has liked and shared, both icons on the clicked row have lost their
        // click listeners.
        assertFalse(row.findViewById(R.id.promotion_like_icon).hasOnClickListeners() || row.findViewById(R.id.promotion_share_icon).hasOnClickListeners());

        // A new screen loads from stored data, so active icons and no listener here show the like
        // and share are remembered for this viewer.
        View reopened = row(open(PromotionActivity.class, new Intent()).getWindow().getDecorView());
        assertEquals(R.drawable.ic_likes_active, icon(reopened, R.id.promotion_like_icon));
        assertEquals(R.drawable.ic_share_active, icon(reopened, R.id.promotion_share_icon));
        assertFalse(reopened.findViewById(R.id.promotion_like_icon).hasOnClickListeners());
    }

    @Test
    public void anExpiredShopsPromotionsStopLoading() throws Exception {
        // Setting expireAt to 1 puts company 1's expiry far in the past (SellJobsTest compares it
        // with System.currentTimeMillis()).
        Store.table(Store.Company.class).get(1).expireAt = 1;
        login(2, 2);
        PromotionActivity list = open(PromotionActivity.class, new Intent());
        // The list shows an expire button instead of promotions, and its loading view must still
        // end hidden.
        AppTestSupport.waitUntil(() -> list.findViewById(R.id.expire_btn) != null);
        assertEquals(View.GONE, list.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void savingOrDeletingWithNoNetworkStopsLoadingAndSaysSo() throws Exception {
        PromotionApi.Promotion sale = promotion("Sale", 0);
        login(2, 2);
        EditPromotionActivity edit = open(EditPromotionActivity.class, new Intent().putExtra("promotion", sale.bean));
        // Going offline only after the edit screen has opened lets it load, then makes both the
        // save and the confirmed delete fail.
        AppTestSupport.offline(true);
        edit.findViewById(R.id.promotion_edit_btn_save).performClick();
        // The second argument to AppTestSupport.failed rises from 1 here to 2 after the delete,
        // one for each failed action.
        AppTestSupport.failed(edit, 1);
        // Delete asks for confirmation; its request goes out only after the dialog's positive
        // button.
        edit.findViewById(R.id.promotion_edit_btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.failed(edit, 2);
    }

    @Test
    public void adminCreatesAPromotionWithAPictureAndTheNextOneHasNone() throws Exception {
        login(2, 2);
        PromotionActivity list = open(PromotionActivity.class, new Intent());
        // The floating add button starts EditPromotionActivity with no promotion, where the delete
        // button is hidden.
        list.findViewById(R.id.fab).performClick();
        EditPromotionActivity edit = open(EditPromotionActivity.class, next(list, EditPromotionActivity.class));
        assertEquals(View.GONE, edit.findViewById(R.id.promotion_edit_btn_delete).getVisibility());
        ((EditText) edit.findViewById(R.id.promotion_title)).setText("Sale");
        ((EditText) edit.findViewById(R.id.promotion_description)).setText("Half price");
        // The image group starts TakePictureActivity, shoot takes a 140 by 100 shot and save
        // returns to a new EditPromotionActivity, which must still hold the text typed before.
        edit.findViewById(R.id.btn_add_image_group).performClick();
        EditPromotionActivity back = open(EditPromotionActivity.class,
                save(shoot(next(edit, TakePictureActivity.class), 140, 100), EditPromotionActivity.class));
        assertEquals("Half price", ((EditText) back.findViewById(R.id.promotion_description)).getText().toString());
        back.findViewById(R.id.promotion_edit_btn_save).performClick();
        next(back, PromotionActivity.class);
        // The table was empty after the reset, so its first value is the promotion just saved.
        PromotionMapping saved = Store.table(PromotionApi.Promotion.class).values().iterator().next().bean;
        assertEquals("Sale", saved.getTitle());
        byte[] jpeg = Store.table(Store.Upload.class).get(Integer.parseInt(saved.getResourceId())).bytes;
        // 0xFF 0xD8 is the JPEG start-of-image marker, showing the picture was stored as a JPEG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});

        // A second promotion, opened directly with an empty intent and saved with only a title and
        // no picture.
        EditPromotionActivity second = open(EditPromotionActivity.class, new Intent());
        ((EditText) second.findViewById(R.id.promotion_title)).setText("Later");
        second.findViewById(R.id.promotion_edit_btn_save).performClick();
        next(second, PromotionActivity.class);
        assertEquals(2, Store.table(PromotionApi.Promotion.class).size());
        PromotionApi.Promotion later = null;
        // Keeps the last value in the table's iteration order, which the asserts expect to be the
        // newer promotion.
        for (PromotionApi.Promotion p : Store.table(PromotionApi.Promotion.class).values()) {
            later = p;
        }
        assertEquals("Later", later.bean.getTitle());
        // A null resource id shows the first promotion's picture is not carried into the next one.
        assertNull(later.bean.getResourceId());
    }

    @Test
    public void onlyAdminsAndSuperUsersGetTheAddAndEditButtons() throws Exception {
        promotion("Sale", 0);
        // Account 3 gets neither the row's edit button nor the add button.
        login(3, 2);
        PromotionActivity member = open(PromotionActivity.class, new Intent());
        assertEquals(View.GONE, row(member.getWindow().getDecorView()).findViewById(R.id.admin_promotion_btn_edit).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.fab).getVisibility());

        // Account 1 gets the add button, and the row's edit button opens the seeded promotion with
        // its title filled in.
        login(1, 2);
        PromotionActivity superUser = open(PromotionActivity.class, new Intent());
        View row = row(superUser.getWindow().getDecorView());
        assertEquals(View.VISIBLE, superUser.findViewById(R.id.fab).getVisibility());
        row.findViewById(R.id.admin_promotion_btn_edit).performClick();
        EditPromotionActivity edit = open(EditPromotionActivity.class, next(superUser, EditPromotionActivity.class));
        EditText title = edit.findViewById(R.id.promotion_title);
        assertEquals("Sale", title.getText().toString());
        title.setText("Big sale");
        edit.findViewById(R.id.promotion_edit_btn_save).performClick();
        next(edit, PromotionActivity.class);
        // Saving from the edit screen changes the one stored promotion rather than adding another.
        assertEquals("Big sale", Store.table(PromotionApi.Promotion.class).values().iterator().next().bean.getTitle());
    }

    @Test
    public void anEditedTitleAndTextSurviveTakingAPicture() throws Exception {
        promotion("Sale", 0);
        login(2, 2);
        PromotionActivity list = open(PromotionActivity.class, new Intent());
        // Edits the seeded promotion and changes its title and text before the round trip through
        // TakePictureActivity.
        row(list.getWindow().getDecorView()).findViewById(R.id.admin_promotion_btn_edit).performClick();
        EditPromotionActivity edit = open(EditPromotionActivity.class, next(list, EditPromotionActivity.class));
        ((EditText) edit.findViewById(R.id.promotion_title)).setText("Big sale");
        ((EditText) edit.findViewById(R.id.promotion_description)).setText("Half price");
        edit.findViewById(R.id.btn_add_image_group).performClick();
        EditPromotionActivity back = open(EditPromotionActivity.class,
                save(shoot(next(edit, TakePictureActivity.class), 140, 100), EditPromotionActivity.class));
        back.findViewById(R.id.promotion_edit_btn_save).performClick();
        next(back, PromotionActivity.class);
        PromotionMapping saved = Store.table(PromotionApi.Promotion.class).values().iterator().next().bean;
        // Both edited fields and the new picture's resource id reach the stored promotion after
        // the picture step.
        assertEquals(Arrays.asList("Big sale", "Half price"), Arrays.asList(saved.getTitle(), saved.getMessage()));
        assertNotNull(saved.getResourceId());
    }

    @Test
    public void adminDeletesAPromotionAfterConfirming() throws Exception {
        PromotionApi.Promotion sale = promotion("Sale", 0);
        login(2, 2);
        PromotionActivity list = open(PromotionActivity.class, new Intent());
        row(list.getWindow().getDecorView()).findViewById(R.id.admin_promotion_btn_edit).performClick();
        EditPromotionActivity edit = open(EditPromotionActivity.class, next(list, EditPromotionActivity.class));
        // The promotion is removed only after the dialog's positive button, and the edit screen
        // then returns to the list.
        edit.findViewById(R.id.promotion_edit_btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(edit, PromotionActivity.class);
        assertNull(Store.table(PromotionApi.Promotion.class).get(sale.bean.getId()));
    }
}
