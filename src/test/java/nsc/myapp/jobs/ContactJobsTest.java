/*
 * Drives the shop's contact page, its picture, its map position and the settings screens end to
 * end under Robolectric, and checks what each screen writes back to the backend company record.
 * Each test logs in with a role through the small helpers below, opens a screen, clicks through it
 * and follows the intents it starts with `next`. All tests share `shop`, the live info object of
 * company 1, which setUp fills with known contact fields and which later assertions read back to
 * see what a save wrote. The order of login, opening and clicking matters, because screens load
 * asynchronously and `waitText` or `waitPicture` must settle before clicks.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static nsc.myapp.AppTestSupport.login;
import static nsc.myapp.AppTestSupport.next;
import static nsc.myapp.AppTestSupport.primaryColor;
import static nsc.myapp.AppTestSupport.open;
import static nsc.myapp.AppTestSupport.png;
import static nsc.myapp.AppTestSupport.save;
import static nsc.myapp.AppTestSupport.text;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import nsc.commonbean.myapp.CompanyMapping;
import nsc.commonbean.myapp.OfflineMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.ColorSelectionActivity;
import nsc.myapp.ContactActivity;
import nsc.myapp.ContactFragment;
import nsc.myapp.GroupListActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.R;
import nsc.myapp.SettingActivity;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.activity.map.EditMapActivity;
import nsc.myapp.activity.setting.IconAppActivity;
import nsc.myapp.activity.setting.SettingLogoActivity;
import nsc.myapp.sys.OffLineSystem;

/** J-61 to J-64 (the shop's contact page, its picture and position) and J-17 to J-20 (shop settings), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CompanyMapping shop;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // Removes any `offline.obj` file in app storage before each test, so every test starts
        // without one.
        context.deleteFile("offline.obj");
        // This is the backend's own object for company 1, not a copy: changes made here are what
        // the screens load, and reads after a save show what the save wrote.
        shop = Store.table(Store.Company.class).get(1).info;
        shop.setMobile("0812345678");
        shop.setEmail("shop@example.com");
        shop.setLatitude("13.75");
        shop.setLongitude("100.5");
    }

    /**
     * Builds and logs in an account for the given role, named "user" plus the role number; the
     * tests treat 1 as super user, 2 as admin and 3 as member.
     */
    private static Store.Account as(int role) throws Exception {
        return login(AppTestSupport.account(role, "user" + role));
    }

    /**
     * Loading is asynchronous, so this polls until the view shows exactly `value` rather than
     * reading it once.
     */
    private static void waitText(Activity a, int id, String value) {
        AppTestSupport.waitUntil(() -> value.equals(text(a, id)));
    }

    /**
     * Looks the view up once and then polls its drawable; the simple class name must be
     * PicassoDrawable, so a placeholder or an empty view does not count as loaded.
     */
    private static void waitPicture(Activity a, int id) {
        ImageView view = a.findViewById(id);
        AppTestSupport.waitUntil(() -> view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    /** Takes a picture on the camera screen `from` opened and saves it; returns the screen the upload leads to. */
    private Intent shoot(Activity from, Class<?> after) {
        // Goes to the camera screen that `from` started, shoots there through the helper with the
        // arguments 90 and 45, saves, and returns the intent the upload leads to, checked against
        // `after`.
        return save(AppTestSupport.shoot(next(from, TakePictureActivity.class), 90, 45), after);
    }

    /**
     * Reads the stored upload by its numeric id and checks that its first two bytes are FF D8, the
     * JPEG start marker, so the saved picture was re-encoded as JPEG even when the source was a
     * PNG.
     */
    private static void assertJpeg(String resourceId) {
        byte[] bytes = Store.table(Store.Upload.class).get(Integer.parseInt(resourceId)).bytes;
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{bytes[0], bytes[1]});
    }

    private MainActivity contactPage() {
        // The "main_page" extra makes MainActivity show the contact fragment instead of its
        // default page.
        return open(MainActivity.class, new Intent().putExtra("main_page", "ContactFragment"));
    }

    @Test
    @Config(qualifiers = "de") // a comma locale
    public void aMemberSeesTheContactDetailsAndGetsDirections() throws Exception {
        // Gives the shop a contact picture up front, so the image view has something to load.
        shop.setContactCompanyImageResourceId(Store.save(1, "contact", 1, 0, png(40, 20)));
        as(3);
        MainActivity main = contactPage();
        waitText(main, R.id.user_company_name, "My Shop");
        assertEquals("0812345678", text(main, R.id.user_company_mobile));
        assertEquals("shop@example.com", text(main, R.id.user_company_email));
        // The shop has a position from setUp, so the map shows and the no-location text stays
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.no_location_text).getVisibility());
        // The button that switches into edit mode stays hidden for a member.
        assertEquals(View.GONE, main.findViewById(R.id.contact_previous_mode_btn).getVisibility());
        waitPicture(main, R.id.company_image_view);
        main.findViewById(R.id.user_direction_btn).performClick(); // before the first fix
        // With no device fix yet, only the destination is sent, built from the stored strings as
        // they are: "13.75,100.5".
        assertEquals("http://maps.google.com/maps?daddr=13.75,100.5", shadowOf(main).getNextStartedActivity().getDataString());

        // Feeds the fragment a fix directly, as a location callback would.
        Location here = new Location("fused");
        here.setLatitude(13.7);
        here.setLongitude(100.25);
        ((ContactFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment)).onLocationChanged(here);
        main.findViewById(R.id.user_direction_btn).performClick();
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The start point is written with six decimals and a dot (13.7 becomes "13.700000") even
        // under the German locale set on this test, so the URL does not depend on the locale's
        // decimal comma.
        assertEquals("http://maps.google.com/maps?saddr=13.700000,100.250000&daddr=13.75,100.5", directions.getDataString());

    }

    @Test
    public void anAdminEditsTheContactDetails() throws Exception {
        as(2);
        ContactActivity page = open(ContactActivity.class, new Intent());
        waitText(page, R.id.user_company_name, "My Shop");
        // Switches the screen into its edit layout; the following asserts and text edits rely on
        // that layout being visible.
        page.findViewById(R.id.contact_previous_mode_btn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.admin_company_layout).getVisibility());
        ((EditText) page.findViewById(R.id.admin_company_name)).setText("Corner Shop");
        ((EditText) page.findViewById(R.id.admin_company_work)).setText("021234567");
        page.findViewById(R.id.admin_edit_map).performClick(); // the device has no fix: the position stays
        // Asking for the map with no device fix only shows the "Error" toast and leaves the stored
        // position alone.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btn_contact_save).performClick();
        // A successful save leads to MainActivity; waiting for that intent also makes sure the
        // save has finished before the fields are checked.
        next(page, MainActivity.class);
        assertEquals("Corner Shop", shop.getCompanyName());
        assertEquals("021234567", shop.getWork());
        // Fields left untouched keep their values, so only the edited fields change.
        assertEquals("shop@example.com", shop.getEmail());
        // Compares the latitude as a number, since the save may write it back in another string
        // form.
        assertEquals(13.75, Double.parseDouble(shop.getLatitude()), 1e-9);
    }

    @Test
    public void onlyAdminsAndSuperUsersEditAndAPositionIsSentOnlyWhenKnown() throws Exception {
        as(3);
        ContactActivity member = open(ContactActivity.class, new Intent());
        waitText(member, R.id.user_company_name, "My Shop");
        assertEquals(View.GONE, member.findViewById(R.id.contact_previous_mode_btn).getVisibility());
        assertEquals(View.VISIBLE, member.findViewById(R.id.user_direction_btn).getVisibility());
        // No click listener means a member cannot start a picture change.
        assertFalse(member.findViewById(R.id.admin_company_image).hasOnClickListeners());
        member.findViewById(R.id.user_direction_btn).performClick(); // before the first fix
        assertEquals("http://maps.google.com/maps?daddr=13.75,100.5", shadowOf(member).getNextStartedActivity().getDataString());

        // Removes the shop's position before the super user saves, to check that a save sends no
        // position when none is known.
        shop.setLatitude(null);
        shop.setLongitude(null);
        as(1);
        ContactActivity superUser = open(ContactActivity.class, new Intent());
        waitText(superUser, R.id.user_company_name, "My Shop");
        superUser.findViewById(R.id.contact_previous_mode_btn).performClick();
        ((EditText) superUser.findViewById(R.id.admin_company_mobile)).setText("0899999999");
        superUser.findViewById(R.id.btn_contact_save).performClick();
        next(superUser, MainActivity.class);
        assertEquals("0899999999", shop.getMobile());
        // The latitude stays null: the save did not make up a position.
        assertNull(shop.getLatitude());
    }

    /** Saves the loaded contact page with no network: the page stays, stops its loading view and shows the error toast. */
    private static void saveOffline(Activity page, View loading) {
        waitText(page, R.id.user_company_name, "My Shop");
        AppTestSupport.offline(true);
        page.findViewById(R.id.contact_previous_mode_btn).performClick();
        page.findViewById(R.id.btn_contact_save).performClick();
        AppTestSupport.failed(loading, 1);
        // No screen is started, unlike a successful save, which leads to MainActivity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aFailedSaveOfTheContactScreenStopsLoading() throws Exception {
        as(2);
        ContactActivity page = open(ContactActivity.class, new Intent());
        // The contact screen has its own loading view, while the contact page inside MainActivity
        // uses the one the helper finds.
        saveOffline(page, page.findViewById(R.id.loading_view));
    }

    @Test
    public void aFailedSaveOfTheContactPageStopsLoading() throws Exception {
        as(2);
        MainActivity main = contactPage();
        saveOffline(main, AppTestSupport.waiting(main));
    }

    @Test
    public void theContactPageWithNoNetworkStopsLoadingAndSaysSo() throws Exception {
        as(3);
        AppTestSupport.offline(true);
        // Going offline before the page opens makes its first load fail, and the page's waiting
        // view must still stop.
        AppTestSupport.failed(AppTestSupport.waiting(contactPage()), 1);
    }

    @Test
    public void anExpiredShopsContactScreenStopsLoading() throws Exception {
        // An expiry of 1 puts the company's expiry in the past, so the screen shows its expiry
        // button instead of the contact details.
        Store.table(Store.Company.class).get(1).expireAt = 1;
        as(2);
        ContactActivity page = open(ContactActivity.class, new Intent());
        AppTestSupport.waitUntil(() -> page.findViewById(R.id.expire_btn) != null);
        // Even on the expiry path the loading view ends up hidden.
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void anAdminChangesTheContactPicture() throws Exception {
        as(2);
        ContactActivity page = open(ContactActivity.class, new Intent());
        waitText(page, R.id.user_company_name, "My Shop");
        // setUp gives the shop no contact picture, so the picture block stays hidden until one is
        // saved.
        assertEquals(View.GONE, page.findViewById(R.id.ll_company_image_view).getVisibility());
        page.findViewById(R.id.admin_company_image).performClick();
        // The upload leads back to ContactActivity, which opens fresh from that intent to show the
        // new picture.
        ContactActivity back = open(ContactActivity.class, shoot(page, ContactActivity.class));
        assertJpeg(shop.getContactCompanyImageResourceId());
        waitPicture(back, R.id.company_image_view);
    }

    @Test
    public void anAdminSetsThePositionOnTheMap() throws Exception {
        // Grants location access and gives the GPS provider a last-known fix of 13.8, 100.6, which
        // differs from the stored 13.75, 100.5, so the test can tell which position gets saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(13.8);
        device.setLongitude(100.6);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        as(2);
        MainActivity main = contactPage();
        waitText(main, R.id.user_company_name, "My Shop");
        main.findViewById(R.id.admin_edit_map).performClick();
        Intent intent = next(main, EditMapActivity.class);
        assertEquals("13.75", intent.getStringExtra("lat"));
        // The shop already has a position, so the map is opened as a later edit, not the first
        // one.
        assertEquals("false", intent.getStringExtra("is_first_edit"));
        ActivityController<EditMapActivity> screen = Robolectric.buildActivity(EditMapActivity.class, intent).setup();
        EditMapActivity map = screen.get();
        assertEquals(View.VISIBLE, map.findViewById(R.id.change_position_map_btn).getVisibility());
        map.findViewById(R.id.save_map_btn).performClick();
        assertEquals("ContactFragment", next(map, MainActivity.class).getStringExtra("main_page"));
        // Saving stores the device fix (13.8, 100.6), not the position the map was opened with.
        assertEquals("13.8", shop.getLatitude());
        assertEquals("100.6", shop.getLongitude());
        screen.destroy();
        // Destroying the map screen must remove every location listener it registered.
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size()); // the tracker stops with the screen

        shop.setLatitude(null); // a shop with no position yet: the first edit keeps the one given
        MainActivity first = contactPage();
        waitText(first, R.id.user_company_name, "My Shop");
        first.findViewById(R.id.admin_edit_map).performClick();
        // Overrides the position in the intent the page built, so the first edit has a known value
        // to keep.
        EditMapActivity firstMap = open(EditMapActivity.class, next(first, EditMapActivity.class).putExtra("lat", "13.1").putExtra("lng", "100.1"));
        // On a first edit the button for changing the position is hidden.
        assertEquals(View.GONE, firstMap.findViewById(R.id.change_position_map_btn).getVisibility());
        firstMap.findViewById(R.id.save_map_btn).performClick();
        next(firstMap, MainActivity.class);
        assertEquals("13.1", shop.getLatitude());
    }

    @Test
    public void theMapSavedBeforeADeviceFixKeepsTheShopsPosition() throws Exception {
        as(2);
        EditMapActivity map = open(EditMapActivity.class, new Intent().putExtra("lat", "13.75").putExtra("lng", "100.5").putExtra("is_first_edit", "false"));
        // Clicking before the map is ready must not change the position that will be saved.
        map.findViewById(R.id.change_position_map_btn).performClick(); // before the map is ready
        AppTestSupport.offline(true);
        map.findViewById(R.id.save_map_btn).performClick(); // no network: the screen says so
        AppTestSupport.waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.offline(false);
        // Back online, the same screen can still save, and the shop keeps 13.75 since there was
        // never a device fix.
        map.findViewById(R.id.save_map_btn).performClick();
        next(map, MainActivity.class);
        assertEquals("13.75", shop.getLatitude());
    }

    @Test
    public void settingsOpenFromTheDrawer() throws Exception {
        as(2);
        MainActivity main = open(MainActivity.class, new Intent());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The drawer fills its menu asynchronously, so the test waits until item 10 exists before
        // triggering it.
        AppTestSupport.waitUntil(() -> menu.findItem(10) != null);
        menu.performIdentifierAction(10, 0);
        SettingActivity settings = open(SettingActivity.class, next(main, SettingActivity.class));
        ListView list = settings.findViewById(R.id.setting_list);
        assertEquals(4, list.getAdapter().getCount());
        Class<?>[] screens = {ColorSelectionActivity.class, IconAppActivity.class, SettingLogoActivity.class, GroupListActivity.class};
        Intent plans = null;
        // Clicks each of the four rows in order and checks that each starts its own screen;
        // `plans` ends as the intent for the fourth row, GroupListActivity.
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            plans = next(settings, screens[i]);
        }
        assertEquals("yes", plans.getStringExtra("buy_from_setting")); // the platform's plans
    }

    @Test
    public void theNewThemeColourIsKeptAndTheScreenComesBackInIt() throws Exception {
        as(2);
        // Stores an empty offline config first, so the theme id checked below can only come from
        // this colour choice.
        OffLineSystem.getInstance().saveConfig(context, new OfflineMapping());
        ColorSelectionActivity colours = open(ColorSelectionActivity.class, new Intent());
        int before = primaryColor(colours);
        // Picks the colour cell tagged "3", which sets theme id 3.
        colours.findViewById(R.id.color_grid).findViewWithTag("3").performClick();
        // Choosing a colour restarts the colour screen, and the new instance must show the new
        // primary colour.
        ColorSelectionActivity again = open(ColorSelectionActivity.class, next(colours, ColorSelectionActivity.class));
        assertEquals(0xFF9C27B0, primaryColor(again));
        assertNotEquals(before, primaryColor(again));
        assertEquals(Integer.valueOf(3), OffLineSystem.getInstance().getOfflineData(context).getThemeId());
        // The theme id is kept offline at once but reaches the backend company asynchronously, so
        // that part is polled.
        AppTestSupport.waitUntil(() -> Integer.valueOf(3).equals(Store.table(Store.Company.class).get(1).themeId));
    }

    @Test
    public void anAdminChangesTheAppIcon() throws Exception {
        String old = Store.save(1, "icon", 1, 0, png(40, 20));
        as(2);
        IconAppActivity icon = open(IconAppActivity.class, new Intent());
        waitPicture(icon, R.id.icon_app_image);
        icon.findViewById(R.id.edit_icon_app_btn).performClick();
        shoot(icon, MainActivity.class);
        // Looks up the current icon upload for the same key as the old one; a new id shows the
        // save created a new upload instead of reusing the old one.
        String now = String.valueOf(Store.find("icon", 1, 0).id);
        assertNotEquals(old, now);
        assertJpeg(now);
    }

    @Test
    public void anAdminChangesTheShopLogo() throws Exception {
        String old = Store.save(1, "logo", 1, 0, png(40, 20));
        // Points the shop's logo at the old upload, so the screen has a picture to load and the
        // change can be seen as a new id.
        shop.setSplashResourceId(old);
        as(2);
        SettingLogoActivity logo = open(SettingLogoActivity.class, new Intent());
        waitPicture(logo, R.id.setting_edit_company_logo);
        logo.findViewById(R.id.edit_setting_logo).performClick();
        shoot(logo, MainActivity.class);
        assertNotEquals(old, shop.getSplashResourceId());
        assertJpeg(shop.getSplashResourceId());
    }
}
