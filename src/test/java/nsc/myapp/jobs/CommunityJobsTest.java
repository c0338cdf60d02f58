/*
 * Robolectric tests for member pages and what hangs off them: posts, likes, comments, photos,
 * follows, profile details and going back from those screens. Helpers put accounts, posts, likes,
 * follows, comments and photos straight into Store tables. The screens then load them through the
 * app's network client, and waitUntil polls until the views reflect the replies. Tests check what
 * the screens show and what ends up in Store. leave() is shared with the chat tests, to remove a
 * drawer page while its requests are in flight.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static nsc.myapp.AppTestSupport.next;
import static nsc.myapp.AppTestSupport.open;
import static nsc.myapp.AppTestSupport.save;
import static nsc.myapp.AppTestSupport.shoot;
import static nsc.myapp.AppTestSupport.text;
import static nsc.myapp.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.CommunityApi;
import backend.Store;
import backend.Store.Account;
import nsc.commonbean.myapp.usercontent.UserContentMapping;
import nsc.commonbean.myapp.usercontent.UserProfileMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.EditProfileDetailActivity;
import nsc.myapp.EditProfileDetailListActivity;
import nsc.myapp.ListContentActivity;
import nsc.myapp.ListLikeContentActivity;
import nsc.myapp.ListUserFollowingActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.MemberActivity;
import nsc.myapp.MemberDetailActivity;
import nsc.myapp.MemberFragment;
import nsc.myapp.R;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.TakePictureResultActivity;
import nsc.myapp.UserContentDetailActivity;
import nsc.myapp.network.APIClient;

/** J-43 to J-56: member pages, posts, likes, comments, photos, follows and profile details, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    @Before
    public void setUp() throws Exception {
        // Called before every test. Tests read the admin as account 2 and take a table's first or
        // last value as the record they just made, so they need the state reset() sets up.
        AppTestSupport.reset();
    }

    /** A member of shop 1 (role 2: its admin), logged in on the device. */
    private static Account login(int role, String name) throws Exception {
        // Role 2 reuses the shop's existing admin, account 2, and ignores the name, so login(2,
        // null) works. Any other role adds a new account through account().
        return AppTestSupport.login(role == 2 ? Store.table(Account.class).get(2) : account(role, name));
    }

    private static Account account(int role, String name) {
        // The full name is the user name in upper case, so tests can tell the small name "me" from
        // the main name "ME" on the page.
        Account a = Store.addAccount(1, role, name, name);
        a.fullName = name.toUpperCase();
        return a;
    }

    private static UserContentMapping post(Account a, String message) {
        // The post's own id is also its Store key, so screens that send it back by id find the
        // same record.
        UserContentMapping p = new UserContentMapping();
        p.setId(Store.nextId());
        p.setUserId(a.id);
        p.setFullUserName(a.fullName);
        p.setMessage(message);
        Store.table(UserContentMapping.class).put(p.getId(), p);
        return p;
    }

    private static <T> T keep(T record) {
        // Stores any record under a fresh id, in the table for its runtime class, and returns it
        // so the caller can fill in its fields.
        Store.table((Class<T>) record.getClass()).put(Store.nextId(), record);
        return record;
    }

    private static void like(Account a, UserContentMapping p) {
        CommunityApi.Like l = keep(new CommunityApi.Like());
        l.post = p.getId();
        l.user = a.id;
        // Stores the like and also bumps the post's like count, so the counter and the like
        // records agree, as the screens expect.
        p.setLikeCount(p.getLikeCount() + 1);
    }

    private static void follow(Account follower, Account followed) {
        // Records that `follower` follows `followed`.
        CommunityApi.Follow f = keep(new CommunityApi.Follow());
        f.follower = follower.id;
        f.followed = followed.id;
    }

    /**
     * A null `visited` opens the logged-in member's own page, with no preview extra.
     */
    private MemberActivity member(Account visited, int rows) {
        Intent intent = new Intent();
        if (visited != null) {
            intent.putExtra(MemberActivity.memberPreviewKey, visited.id);
        }
        MemberActivity page = open(MemberActivity.class, intent);
        // Checks the loading view as well as the row count: an empty page has 0 rows from the
        // start, so waiting on the count alone would return before the load finished.
        waitUntil(() -> ((LinearLayout) page.findViewById(R.id.one_column_content)).getChildCount() == rows
                && page.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE);
        return page;
    }

    private static View row(Activity page, int index) {
        // Returns null when `index` is past the last child; tests wait on row(page, i) != null for
        // a row to appear.
        return ((LinearLayout) page.findViewById(R.id.one_column_content)).getChildAt(index);
    }

    private static View item(AdapterView<?> list, int index) {
        // Inflates a fresh view, with no recycled view, for the adapter's item at `index`.
        return list.getAdapter().getView(index, null, list);
    }

    /** Waits until Picasso has put the downloaded profile picture in place of the placeholder. */
    private static void shownPicture(Activity page) {
        ImageView picture = page.findViewById(R.id.image_view_member);
        // Compares by simple class name, so the test needs no access to the drawable class.
        waitUntil(() -> picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    /** The user takes an 80 x 40 picture, types a title when asked, and saves it; returns the screen the upload leads to. */
    private Intent takePicture(Activity from, String title) {
        // Follows the intent `from` started to the camera screen; the 80 x 40 size is the picture
        // the fake camera delivers.
        TakePictureResultActivity result = shoot(next(from, TakePictureActivity.class), 80, 40);
        EditText titleBox = result.findViewById(R.id.take_picture_title_image);
        // The title box is shown only on the paths that ask for a title, so passing null also
        // checks that it is hidden.
        assertEquals(title != null, titleBox.getVisibility() == View.VISIBLE);
        titleBox.setText(title);
        // Saves and returns the intent for the MemberActivity the upload leads to.
        return save(result, MemberActivity.class);
    }

    /** The user leaves the drawer page before its replies arrive; they then come in. */
    static void leave(MainActivity main) {
        FragmentManager fragments = main.getSupportFragmentManager();
        // commitNow removes the fragment at once, so it is detached before any reply comes back.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.main_fragment)).commitNow();
        ThreadPoolExecutor requests = (ThreadPoolExecutor) new APIClient(main).getClient().getThreadPool();
        // Waits until no request is running on the client's pool, so every reply has been
        // received.
        waitUntil(() -> requests.getActiveCount() == 0);
        // Runs the callbacks those replies posted to the main thread against the detached
        // fragment; the caller passes if none of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myPageShowsPostsPhotosCountsAndPicture() throws Exception {
        // Sets up everything the header counts: two own posts, one liked post of ann's, ann
        // following me, one photo and a profile picture.
        Account me = login(3, "me");
        Account ann = account(3, "ann");
        UserProfileMapping about = new UserProfileMapping();
        about.setProfileTitle("Hi");
        Store.table(UserProfileMapping.class).put(me.id, about);
        post(me, "first");
        post(me, "second");
        like(me, post(ann, "ann's"));
        follow(ann, me);
        CommunityApi.Photo photo = keep(new CommunityApi.Photo());
        photo.user = me.id;
        photo.bean.setId(Store.nextId());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Writes a 30 x 20 black PNG and stores it under "user_profile" and my id, the key the
        // page loads its picture from.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        Store.save(1, "user_profile", me.id, 0, png.toByteArray());

        MemberActivity page = member(null, 2);
        // In order: user name, full name, profile title, 2 posts, 1 liked post, 1 follower (ann,
        // counted under following_count).
        assertEquals(Arrays.asList("me", "ME", "Hi", "2", "1", "1"), Arrays.asList(text(page, R.id.small_name), text(page, R.id.main_name),
                text(page, R.id.profile_title), text(page, R.id.post_count), text(page, R.id.like_content_count), text(page, R.id.following_count)));
        // Posts are listed newest first, so the later post "second" is row 0.
        assertEquals("second", text(row(page, 0), R.id.member_row_message));
        assertEquals(1, ((AdapterView<?>) page.findViewById(R.id.member_image_grid)).getAdapter().getCount());
        assertTrue(page.findViewById(R.id.layout_post_message_owner).isShown() && page.findViewById(R.id.fab).isShown());
        shownPicture(page);
    }

    @Test
    public void anotherMembersPageFromAPostHidesTheOwnerControls() throws Exception {
        Account ann = account(3, "ann");
        UserContentMapping hers = post(ann, "hello");
        login(3, "me");
        UserContentDetailActivity detail = open(UserContentDetailActivity.class, new Intent().putExtra("user_content_mapping", hers));
        detail.findViewById(R.id.user_detail_textview).performClick();
        MemberActivity page = open(MemberActivity.class, next(detail, MemberActivity.class));
        waitUntil(() -> row(page, 0) != null);
        assertEquals("ann", text(page, R.id.small_name));
        assertEquals("hello", text(row(page, 0), R.id.member_row_message));
        // On someone else's page, all four owner-only controls are hidden.
        for (int id : new int[]{R.id.layout_post_message_owner, R.id.fab, R.id.edit_profile_view, R.id.following_btn}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
        page.findViewById(R.id.list_content_btn).performClick();
        // The content-list button passes the visited member's id, as a string, not the viewer's.
        assertEquals(ann.id + "", next(page, ListContentActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void aPostIsLikedOnceAndStaysLiked() throws Exception {
        Account ann = account(3, "ann");
        UserContentMapping hers = post(ann, "hello");
        Account me = login(3, "me");
        MemberActivity page = member(ann, 1);
        ImageView heart = row(page, 0).findViewById(R.id.img_likes);
        assertEquals(R.drawable.ic_likes, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        waitUntil(() -> "1".equals(text(row(page, 0), R.id.user_content_detail_likes_textview)));
        assertEquals(R.drawable.ic_likes_active, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertFalse(heart.hasOnClickListeners());
        assertEquals(1, hers.getLikeCount());

        // Reopening the page shows the post as liked from the stored like, and only one like row
        // exists for me.
        MemberActivity again = member(ann, 1);
        ImageView liked = row(again, 0).findViewById(R.id.img_likes);
        assertEquals("1", text(row(again, 0), R.id.user_content_detail_likes_textview));
        assertEquals(R.drawable.ic_likes_active, shadowOf(liked.getDrawable()).getCreatedFromResId());
        assertFalse(liked.hasOnClickListeners());
        assertEquals(1, Store.table(CommunityApi.Like.class).values().stream().filter(l -> l.user == me.id).count());
    }

    @Test
    public void postingATextPutsItOnTop() throws Exception {
        Account me = login(3, "me");
        post(me, "old");
        MemberActivity page = member(null, 1);
        EditText box = page.findViewById(R.id.txt_send_message);
        box.setText("new one");
        page.findViewById(R.id.btn_send_message).performClick();
        waitUntil(() -> row(page, 1) != null);
        assertEquals("new one", text(row(page, 0), R.id.member_row_message));
        assertEquals("", box.getText().toString());
        // reduce((x, y) -> y) takes the last value in the table, the post just sent.
        UserContentMapping kept = Store.table(UserContentMapping.class).values().stream().reduce((x, y) -> y).get();
        assertEquals(Arrays.asList(me.id, "new one"), Arrays.asList(kept.getUserId(), kept.getMessage()));
    }

    @Test
    public void postingWithNoNetworkStopsLoadingAndSaysSo() throws Exception {
        login(3, "me");
        MemberActivity page = member(null, 0);
        MainActivity main = open(MainActivity.class, new Intent().putExtra("main_page", "MemberFragment"));
        View waiting = AppTestSupport.waiting(main);
        // Waits for the first load to end before going offline, so any failure comes from the send
        // and not the load.
        waitUntil(() -> waiting.getVisibility() == View.GONE);
        AppTestSupport.offline(true);
        for (Activity screen : new Activity[]{page, main}) {
            ((EditText) screen.findViewById(R.id.txt_send_message)).setText("hi");
            screen.findViewById(R.id.btn_send_message).performClick();
        }
        // The failure is checked with 2 on the member page, and the drawer's waiting view must not
        // stay on.
        AppTestSupport.failed(page, 2);
        assertEquals(View.GONE, waiting.getVisibility());
    }

    @Test
    public void leavingMyPageBeforeItsReplyIsSafe() throws Exception {
        Account me = login(3, "me");
        Store.save(1, "user_profile", me.id, 0, AppTestSupport.png(30, 20));
        MainActivity main = open(MainActivity.class, new Intent());
        // Puts the member page into the main screen and leaves it while its profile and picture
        // requests may still be in flight.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new MemberFragment()).commitNow();
        leave(main);
        assertEquals(View.GONE, AppTestSupport.waiting(main).getVisibility());
    }

    @Test
    public void postingAPictureWithACaptionShowsItInTheFeed() throws Exception {
        Account me = login(3, "me");
        MemberActivity page = member(null, 0);
        page.findViewById(R.id.user_content_takeimage).performClick();
        MemberActivity back = open(MemberActivity.class, takePicture(page, "Sunset"));
        waitUntil(() -> row(back, 0) != null);
        assertEquals(View.VISIBLE, row(back, 0).findViewById(R.id.member_image_content).getVisibility());
        assertEquals("Sunset", text(row(back, 0), R.id.image_view_resource_textview));
        UserContentMapping kept = Store.table(UserContentMapping.class).values().iterator().next();
        assertEquals(me.id, kept.getUserId());
        // The post's resource id maps to an upload stored with kind "user_content".
        assertEquals("user_content", Store.table(Store.Upload.class).get(Store.id(kept.getContentResourceId())).kind);
    }

    @Test
    public void addingAPhotoOpensThePhotoTab() throws Exception {
        Account me = login(3, "me");
        MemberActivity page = member(null, 0);
        page.findViewById(R.id.fab).performClick();
        Intent gallery = takePicture(page, null);
        // The returned intent carries gallery "yes", and the page it opens shows tab 1, the photo
        // grid, with the new photo.
        assertEquals("yes", gallery.getStringExtra("gallery"));
        MemberActivity back = open(MemberActivity.class, gallery);
        AdapterView<?> grid = back.findViewById(R.id.member_image_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1, ((TabHost) back.findViewById(R.id.tabHost1)).getCurrentTab());
        CommunityApi.Photo photo = Store.table(CommunityApi.Photo.class).values().iterator().next();
        assertEquals(me.id, photo.user);
        // The photo's bytes are stored under "member_resource" and the photo bean's id.
        assertNotNull(Store.find("member_resource", photo.bean.getId(), 0));
    }

    @Test
    public void changingTheProfilePictureKeepsItForMyPage() throws Exception {
        Account me = login(3, "me");
        MemberActivity page = member(null, 0);
        page.findViewById(R.id.image_view_member).performClick();
        MemberActivity back = open(MemberActivity.class, takePicture(page, null));
        assertNotNull(Store.find("user_profile", me.id, 0));
        shownPicture(back);
    }

    @Test
    public void aPostShowsItsCommentsAndTakesANewOneOnTop() throws Exception {
        Account ann = account(3, "ann");
        UserContentMapping hers = post(ann, "hello");
        CommunityApi.Comment old = keep(new CommunityApi.Comment());
        old.post = hers.getId();
        old.user = ann.id;
        old.message = "first!";
        hers.setCommentCount(1);
        login(3, "me");
        MemberActivity page = member(ann, 1);
        row(page, 0).performClick();
        UserContentDetailActivity detail = open(UserContentDetailActivity.class, next(page, UserContentDetailActivity.class));
        AdapterView<?> comments = detail.findViewById(R.id.user_content_comment_list);
        waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("first!", text(item(comments, 0), R.id.user_comment_message_textview));
        ((EditText) detail.findViewById(R.id.comment_textview)).setText("nice");
        detail.findViewById(R.id.user_content_comment_btn_send).performClick();
        waitUntil(() -> comments.getAdapter().getCount() == 2);
        // A new comment goes to the top, under the commenter's full name "ME", and the post's
        // comment count rises to 2.
        assertEquals(Arrays.asList("ME", "nice"), Arrays.asList(text(item(comments, 0), R.id.user_comment_user_name_textview),
                text(item(comments, 0), R.id.user_comment_message_textview)));
        assertEquals(2, hers.getCommentCount());
    }

    @Test
    public void aPostsCommentsWithNoNetworkStopLoadingAndSaySo() throws Exception {
        UserContentMapping hers = post(account(3, "ann"), "hello");
        login(3, "me");
        AppTestSupport.offline(true);
        UserContentDetailActivity detail = open(UserContentDetailActivity.class, new Intent().putExtra("user_content_mapping", hers));
        AppTestSupport.failed(detail, 1);
        ((EditText) detail.findViewById(R.id.comment_textview)).setText("nice");
        detail.findViewById(R.id.user_content_comment_btn_send).performClick();
        AppTestSupport.failed(detail, 2);
        assertEquals("nice", text(detail, R.id.comment_textview));
    }

    @Test
    public void backOrHomeFromMyDetailsAPostAListOrAnEditReturnsToTheScreenBelow() throws Exception {
        Account me = login(3, "me");
        backAndHomeReturnTo(MemberActivity.class, MemberDetailActivity.class, new Intent().putExtra("mapping", new UserProfileMapping()));
        backAndHomeReturnTo(MemberActivity.class, UserContentDetailActivity.class, new Intent().putExtra("user_content_mapping", post(me, "hi")));
        backAndHomeReturnTo(MemberActivity.class, ListContentActivity.class, new Intent());
        backAndHomeReturnTo(MemberActivity.class, ListLikeContentActivity.class, new Intent());
        backAndHomeReturnTo(MemberDetailActivity.class, EditProfileDetailActivity.class, new Intent());
        backAndHomeReturnTo(MemberDetailActivity.class, EditProfileDetailListActivity.class, new Intent());
    }

    /** Back and the toolbar's home each finish a copy of the screen and bring the `below` screen that opened it back to the top, in place of a new one over it. */
    private static void backAndHomeReturnTo(Class<?> below, Class<? extends Activity> screen, Intent intent) {
        // Each screen gets its own copy of the intent, so the back and home runs do not share one
        // intent.
        Activity back = open(screen, new Intent(intent));
        back.onBackPressed();
        Activity home = open(screen, new Intent(intent));
        shadowOf(home).clickMenuItem(android.R.id.home);
        for (Activity left : Arrays.asList(back, home)) {
            // FLAG_ACTIVITY_CLEAR_TOP brings the existing `below` screen back to the top instead
            // of stacking a new one; the mask checks only that bit.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next(left, below).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertTrue(left.isFinishing());
        }
    }

    @Test
    public void onlyTheShopAdminDeletesPosts() throws Exception {
        Account me = login(3, "me");
        post(me, "mine");
        assertEquals(View.GONE, row(member(null, 1), 0).findViewById(R.id.img_del_post).getVisibility());

        // The admin deletes a post by confirming the dialog; afterwards the page starts
        // MemberActivity again, and only the member's post is left in Store.
        Account admin = login(2, null);
        post(admin, "news");
        MemberActivity page = member(null, 1);
        row(page, 0).findViewById(R.id.img_del_post).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(page, MemberActivity.class);
        assertEquals(Arrays.asList("mine"), Store.table(UserContentMapping.class).values().stream().map(UserContentMapping::getMessage).toList());
    }

    @Test
    public void followingAPosterFromTheDashboardAndUnfollowing() throws Exception {
        Account ann = account(3, "ann");
        post(ann, "hello");
        Account me = login(3, "me");
        MainActivity home = open(MainActivity.class, new Intent());
        LinearLayout cards = home.findViewById(R.id.ll_customer_product_one_column);
        waitUntil(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.user_profile_member_newfeed).performClick();
        MainActivity main = open(MainActivity.class, next(home, MainActivity.class));
        TextView button = main.findViewById(R.id.following_btn);
        waitUntil(() -> "Following".equals(button.getText().toString()));
        assertEquals("ann", text(main, R.id.small_name));
        assertEquals(View.GONE, main.findViewById(R.id.layout_post_message_owner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.edit_profile_view).getVisibility());
        button.performClick();
        waitUntil(() -> "UnFollowing".equals(button.getText().toString()));
        CommunityApi.Follow f = Store.table(CommunityApi.Follow.class).values().iterator().next();
        assertEquals(Arrays.asList(me.id, ann.id), Arrays.asList(f.follower, f.followed));
        button.performClick();
        waitUntil(() -> "Following".equals(button.getText().toString()));
        // Clicking again deletes the follow, and the label goes back to "Following".
        assertTrue(Store.table(CommunityApi.Follow.class).isEmpty());
    }

    @Test
    public void myFollowersAreListed() throws Exception {
        Account me = login(3, "me");
        follow(account(3, "ann"), me);
        MemberActivity page = member(null, 0);
        waitUntil(() -> "1".equals(text(page, R.id.following_count)));
        page.findViewById(R.id.list_following).performClick();
        ListUserFollowingActivity list = open(ListUserFollowingActivity.class, next(page, ListUserFollowingActivity.class));
        AdapterView<?> rows = list.findViewById(R.id.listFollowing);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("ANN", text(item(rows, 0), R.id.following_user_name_textview));
    }

    @Test
    public void allMyPostsAreListed() throws Exception {
        Account me = login(3, "me");
        post(me, "one");
        post(account(3, "ann"), "not mine");
        post(me, "two");
        MemberActivity page = member(null, 2);
        page.findViewById(R.id.list_content_btn).performClick();
        ListContentActivity list = open(ListContentActivity.class, next(page, ListContentActivity.class));
        AdapterView<?> rows = list.findViewById(R.id.listContent);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("two", text(item(rows, 0), R.id.member_row_message));
        assertEquals("one", text(item(rows, 1), R.id.member_row_message));
    }

    @Test
    public void thePostsILikedAreListedFromMyPageFragment() throws Exception {
        Account ann = account(3, "ann");
        post(ann, "skip");
        Account me = login(3, "me");
        like(me, post(ann, "liked"));
        MainActivity main = open(MainActivity.class, new Intent().putExtra("main_page", "MemberFragment"));
        waitUntil(() -> "1".equals(text(main, R.id.like_content_count)));
        main.findViewById(R.id.like_content_btn).performClick();
        Intent intent = next(main, ListLikeContentActivity.class);
        assertEquals(me.id, intent.getIntExtra("member_id", 0));
        ListLikeContentActivity list = open(ListLikeContentActivity.class, intent);
        AdapterView<?> rows = list.findViewById(R.id.listLikeContent);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("liked", text(item(rows, 0), R.id.member_row_message));
    }

    @Test
    public void editingAboutShowsTheNewValue() throws Exception {
        Account me = login(3, "me");
        MemberActivity page = member(null, 0);
        page.findViewById(R.id.edit_profile_btn).performClick();
        MemberDetailActivity detail = open(MemberDetailActivity.class, next(page, MemberDetailActivity.class));
        AdapterView<?> rows = detail.findViewById(R.id.profile_list_view);
        assertEquals("ME", text(item(rows, 0), R.id.profile_value));
        item(rows, 1).performClick();
        EditProfileDetailActivity edit = open(EditProfileDetailActivity.class, next(detail, EditProfileDetailActivity.class));
        ((TextView) edit.findViewById(R.id.profile_detail_property)).setText("Cook");
        edit.findViewById(R.id.profile_detail_save_btn).performClick();
        MemberDetailActivity again = open(MemberDetailActivity.class, next(edit, MemberDetailActivity.class));
        AdapterView<?> fresh = again.findViewById(R.id.profile_list_view);
        waitUntil(() -> fresh.getAdapter() != null);
        List<String> values = Arrays.asList(text(item(fresh, 0), R.id.profile_value), text(item(fresh, 1), R.id.profile_value));
        assertEquals(Arrays.asList("ME", "Cook"), values);
        assertEquals("Cook", Store.table(UserProfileMapping.class).get(me.id).getProfileTitle());
    }
}
