/*
 * Robolectric tests for the account flows: password login, choosing between shops that share a
 * user name, Facebook sign-in and moving a token account to another shop, registration, shop
 * creation, logout, language choice, and refusals or failures with no network. Each test starts
 * from a reset store and a logged-out device, a signed package, fresh library singletons and a
 * Picasso that serves profile pictures locally. Flows are driven by typing and clicking; next()
 * waits for the screen that gets started. Results are checked both in the device's stored session
 * and files and in the backend store's tables.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static nsc.myapp.AppTestSupport.drawer;
import static nsc.myapp.AppTestSupport.next;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import nsc.commonbean.myapp.MemberMapping;
import nsc.commonbean.myapp.SetupMapping;
import nsc.commonbean.myapp.usercontent.UserProfileMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.LoginActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.MemberDetailActivity;
import nsc.myapp.EditProfileDetailActivity;
import nsc.myapp.EditProfileDetailListActivity;
import nsc.myapp.R;
import nsc.myapp.activity.company.TokenSelectCompanyActivity;
import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.bean.ProfilePropertyBean;
import nsc.myapp.sys.OffLineSystem;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.FileUtil;

/** Account jobs (J-3 to J-9, J-11) from the login, main, shop-choice and language screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // The offline data file survives reset(), so it is deleted here; the login test then
        // asserts that it is written anew.
        context.deleteFile("offline.obj");
        // an installed app is signed (the login screen logs the key hash)
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        // Facebook's picture server can't be had: Picasso gets the picture from here, once the
        // token's account exists (the app uploads it under the token)
        // singletons of the Facebook SDK and Picasso hold the first test's Application
        String[] singletons = {"com.facebook.FacebookSdk sdkInitialized", "com.facebook.FacebookSdk sdkFullyInitialized",
                "com.facebook.AccessTokenManager instance", "com.facebook.ProfileManager instance", "com.facebook.login.LoginManager instance",
                "androidx.localbroadcastmanager.content.LocalBroadcastManager mInstance", "com.squareup.picasso.Picasso singleton"};
        // Each entry is a class name and a static field, split at the space. Boolean flags are set
        // to FALSE and other fields to null, so the libraries initialize again against this test's
        // Application.
        for (String name : singletons) {
            Field field = Class.forName(name.split(" ")[0]).getDeclaredField(name.split(" ")[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == Boolean.class ? Boolean.FALSE : null);
        }
        // Picasso accepts only one singleton instance; the field was nulled above, so this call
        // can install the new one.
        Picasso.setSingletonInstance(new Picasso.Builder(context).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                // Only requests to Facebook's graph host are answered here; all other picture
                // requests go to Picasso's other handlers.
                return "graph.facebook.com".equals(data.uri.getHost());
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                // The path segment at index 1 is looked up as a token id. The loop polls up to 500
                // times at 10 ms, about 5 s, for that account to exist, then answers anyway.
                for (int i = 0; i < 500 && token(request.uri.getPathSegments().get(1)) == null; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // A blank 200 x 200 bitmap, reported as loaded from the network.
                return new Result(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
            }
        }).build());
    }

    private static <T extends Activity> T open(Class<T> kind, Intent intent) {
        T activity = Robolectric.buildActivity(kind, intent).setup().get();
        // The main looper is idled after setup, so work posted during creation has run before the
        // test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitVisible(View view) {
        AppTestSupport.waitUntil(() -> view.getVisibility() == View.VISIBLE);
    }

    /**
     * Opens a fresh login screen with no intent, fills both fields and taps login; the caller
     * waits for the outcome.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.login_user_name, user);
        type(a, R.id.login_pass_word, password);
        click(a, R.id.btn_save_login);
        return a;
    }

    private MobileMemberMapping stored() {
        // The member saved in the device's system config; a null config throws here, so call this
        // only after a login has stored one.
        return SystemInstance.getInstance().getSystemConfig(context).getMobileMemberMapping();
    }

    private int shopId() {
        // The stored company id is a string; parsing throws if no shop is stored.
        return Integer.parseInt(SystemInstance.getInstance().getCompanyId(context));
    }

    private static Store.Account account(String userName, int companyId) {
        // The first account in the store with this user name in this shop, or null; the same name
        // may exist in several shops.
        return Store.table(Store.Account.class).values().stream()
                .filter(a -> userName.equals(a.userName) && a.companyId == companyId).findFirst().orElse(null);
    }

    private static Store.Account token(String tokenId) {
        // Finds the account that a token sign-in created, by its token id; null until the backend
        // holds it.
        return Store.table(Store.Account.class).values().stream().filter(a -> tokenId.equals(a.tokenId)).findFirst().orElse(null);
    }

    private static String token() {
        // The device's Firebase push token; a login is expected to register it on the account as
        // its push token.
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** Facebook's sign-in as the SDK hands it to the login screen: its activity result, then the fetched profile. */
    private static LoginActivity facebookLogin(String id) throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        // An access token for the given user id with the public_profile permission, issued as if
        // through the Facebook app.
        AccessToken accessToken = new AccessToken("fb-access", FacebookSdk.getApplicationId(), id, Collections.singleton("public_profile"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // The login request and result classes are not public, so their constructor and the
        // createTokenResult factory are reached by reflection.
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> request = requestClass.getDeclaredConstructor(LoginBehavior.class, Set.class, DefaultAudience.class, String.class, String.class, String.class);
        request.setAccessible(true);
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
        result.setAccessible(true);
        Object loginResult = result.invoke(null, request.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, Collections.singleton("public_profile"),
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), "auth"), accessToken);
        // Delivered under the SDK's login request code and the result extra key that the login
        // fragment reads, as the SDK's own activity would return it.
        a.getSupportFragmentManager().findFragmentById(R.id.frame_login_layout).onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) loginResult));
        // Set after the result, as the profile follows the token; its full name is what the
        // account's full name is checked against.
        Profile.setCurrentProfile(new Profile(id, "Ann", null, "Lee", "Ann Lee", null));
        return a;
    }

    @Test
    public void logInStoresTheSessionAndOpensTheMembersDrawer() throws Exception {
        // Role 2 is the shop admin role, and the password is kept in the stored session as typed.
        Intent main = next(login("admin", "admin"), MainActivity.class);
        assertEquals(2, stored().getRole());
        assertEquals("admin", stored().getPassWord());
        assertEquals(1, ((MemberMapping) FileUtil.readObject(context, "member.obj")).getCompanyId());
        // The login also saves offline data, which setUp deleted beforehand.
        assertNotNull(OffLineSystem.getInstance().getOfflineData(context));
        Store.Account admin = account("admin", 1);
        // The push token reaches the backend asynchronously, so the test polls the store until it
        // matches the device's token.
        AppTestSupport.waitUntil(() -> token().equals(admin.pushToken));

        Menu menu = drawer(open(MainActivity.class, main));
        assertNotNull(menu.findItem(10)); // settings: shop admins only
        // Item 8 is the logout item, as the logout test shows; a logged-out drawer has no item 8.
        assertNotNull(menu.findItem(8));
    }

    @Test
    public void theFirstMainScreenAfterLoginHasTheDrawerInTheAccountsLanguage() {
        // The language is set on the backend account before logging in, so the first main screen's
        // drawer must already use it.
        account("admin", 1).lang = "th";
        Menu menu = drawer(open(MainActivity.class, next(login("admin", "admin"), MainActivity.class)));
        assertEquals("หน้าแรก", menu.findItem(1).getTitle().toString());
    }

    @Test
    public void aUserNameInTwoShopsLogsInToTheChosenShop() {
        // The same user name and password in two shops make the login ambiguous: the screen shows
        // a shop spinner and starts nothing until a shop is chosen.
        Store.Company second = Store.addCompany("Second Shop");
        Store.addAccount(1, 3, "bob", "pw");
        Store.addAccount(second.id, 3, "bob", "pw");
        LoginActivity a = login("bob", "pw");
        View shopsRow = a.findViewById(R.id.company_user_dup);
        waitVisible(shopsRow);
        Spinner shops = a.findViewById(R.id.select_company);
        assertEquals("Second Shop", shops.getAdapter().getItem(1));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Choosing position 1 and tapping login again logs in to the second shop and hides the
        // chooser row.
        shops.setSelection(1);
        click(a, R.id.btn_save_login);
        next(a, MainActivity.class);
        assertEquals(second.id, shopId());
        assertEquals(View.GONE, shopsRow.getVisibility());
    }

    @Test
    public void facebookLoginLogsInByTokenAndUploadsTheProfilePicture() throws Exception {
        // A new Facebook user gets a token session (user type 2) and goes to the shop choice, not
        // straight to the main screen.
        Intent choose = next(facebookLogin("fb-42"), TokenSelectCompanyActivity.class);
        assertEquals(2, stored().getUserType());
        assertEquals("fb-42", stored().getTokenId());
        Store.Account fb = token("fb-42");
        assertEquals("Ann Lee", fb.fullName);
        // The backend gives the token account role 3, the same role that a registered member gets.
        assertEquals(3, fb.role);
        // Polls until the account has a profile picture row, which the Picasso handler only serves
        // once the account exists, and until the push token is registered.
        AppTestSupport.waitUntil(() -> Store.find("user_profile", fb.id, 0) != null && token().equals(fb.pushToken));
    }

    @Test
    public void tokenAccountMovesToTheShopItChooses() throws Exception {
        Store.Company second = Store.addCompany("Second Shop");
        // A theme id on the second shop; after the move, the main toolbar must be drawn in that
        // theme's colour.
        second.themeId = 3;
        TokenSelectCompanyActivity choose = open(TokenSelectCompanyActivity.class, next(facebookLogin("fb-7"), TokenSelectCompanyActivity.class));
        TextView current = choose.findViewById(R.id.old_company_name);
        // The current shop's name loads asynchronously, so the test waits for its label to show.
        waitVisible(current);
        assertEquals("My Shop", current.getText().toString());

        // Opens the shop list, picks position 1 (the second shop) and confirms.
        click(choose, R.id.btn_select_new_store);
        ((Spinner) choose.findViewById(R.id.company_list)).setSelection(1);
        click(choose, R.id.btn_ok_new_store);
        MainActivity main = open(MainActivity.class, next(choose, MainActivity.class));
        assertEquals(0xFF9C27B0, AppTestSupport.toolbarColor(main));
        assertEquals(second.id, shopId());
        // The account is looked up in the new shop by the user name the backend gave it, and it
        // keeps its token id.
        assertEquals("fb-7", account("Ann", second.id).tokenId);
    }

    /** With no network the tapped step stops its loading and says so (Error), and the screen stays usable. */
    private static void failsWithError(Activity a, int button) {
        // Reset so that the expected count of one refers only to this tap's toast.
        ShadowToast.reset();
        click(a, button);
        AppTestSupport.failed(AppTestSupport.waiting(a), 1); // the login screen's loading view
        // No screen is started, so the user stays on the form.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withNoNetworkLoginAndRegistrationSayErrorAndStayOnTheForm() throws Exception {
        Store.addAccount(1, 3, "Ann", null).tokenId = "fb-5"; // a returning Facebook user
        // From here on, every request fails at once with no reply.
        AppTestSupport.offline(true);
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.login_user_name, "admin");
        type(a, R.id.login_pass_word, "admin");
        failsWithError(a, R.id.btn_save_login);
        ShadowToast.reset();
        // For the token sign-in, only the Error toast is awaited; neither a loading view nor a
        // toast count is checked.
        facebookLogin("fb-5");
        AppTestSupport.waitUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));

        failsWithError(a, R.id.btn_registor); // the shop list
        type(a, R.id.reg_user_name, "bob");
        type(a, R.id.reg_email, "bob@example.com");
        type(a, R.id.reg_password_1, "pw");
        failsWithError(a, R.id.btn_save_registor); // no shop to register in
    }

    @Test
    public void withNoNetworkTheShopChoiceOffersNoCurrentShop() throws Exception {
        AppTestSupport.offline(true);
        // Opened with no intent. Offline, once loading stops, the confirm button stays hidden
        // because no current shop was loaded.
        TokenSelectCompanyActivity choose = open(TokenSelectCompanyActivity.class, null);
        AppTestSupport.waitUntil(() -> choose.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, choose.findViewById(R.id.btn_ok).getVisibility());
    }

    @Test
    public void registerAMemberInTheChosenShop() {
        Store.Company second = Store.addCompany("Second Shop");
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.btn_registor);
        Spinner shops = a.findViewById(R.id.reg_company_list);
        // Waits for the shop list to load: shop 1 plus the shop added here makes 2.
        AppTestSupport.waitUntil(() -> shops.getAdapter().getCount() == 2);
        shops.setSelection(1);
        type(a, R.id.reg_user_name, "bob");
        type(a, R.id.reg_email, "bob@example.com");
        type(a, R.id.reg_password_1, "pw");
        type(a, R.id.reg_password_2, "pw");
        click(a, R.id.btn_save_registor);
        next(a, MainActivity.class);
        assertEquals(second.id, shopId());
        Store.Account bob = account("bob", second.id);
        // Registration gives role 3, and the member lands in the chosen shop, not in shop 1.
        assertEquals(3, bob.role);
        assertEquals("bob@example.com", bob.email);
    }

    @Test
    public void createAShopAndLandAsItsAdmin() {
        LoginActivity a = open(LoginActivity.class, null);
        // Creating a shop logs in its new admin directly; the shop id is read back from the stored
        // session.
        click(a, R.id.btn_create_store);
        type(a, R.id.company_name, "Ann's Shop");
        type(a, R.id.admin_user_name, "ann");
        type(a, R.id.admin_password_1, "pw");
        click(a, R.id.btn_save_store);
        Intent main = next(a, MainActivity.class);
        Store.Account ann = account("ann", shopId());
        // Role 2 is the admin role, which the drawer's settings item 10 below also requires.
        assertEquals(2, ann.role);
        assertEquals("Ann's Shop", Store.table(Store.Company.class).get(ann.companyId).info.getCompanyName());

        MainActivity m = open(MainActivity.class, main);
        // The drawer header shows the new shop's name.
        assertEquals("Ann's Shop", ((TextView) m.findViewById(R.id.header_text)).getText().toString());
        assertNotNull(drawer(m).findItem(10));
    }

    @Test
    public void logOutClearsTheSessionAndBringsBackTheLoggedOutDrawer() {
        Intent main = next(login("admin", "admin"), MainActivity.class);
        Store.Account admin = account("admin", 1);
        AppTestSupport.waitUntil(() -> admin.pushToken != null);
        MainActivity m = open(MainActivity.class, main);
        Menu menu = drawer(m);
        // A Facebook access token is set so the test can check that logout clears it too.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-access", FacebookSdk.getApplicationId(), "fb-1", null, null, null, null, null, null, null));

        // Drawer item 8 logs out and returns to the login screen.
        menu.performIdentifierAction(8, 0);
        next(m, LoginActivity.class);
        assertNull(AccessToken.getCurrentAccessToken());
        // The session, member and program files must all be deleted from internal storage.
        for (String file : new String[]{"system.obj", "member.obj", "program.obj"}) {
            assertFalse(file, context.getFileStreamPath(file).exists());
        }
        // Logout also clears the push token on the backend account, asynchronously.
        AppTestSupport.waitUntil(() -> admin.pushToken == null);
        // A MainActivity opened with no intent after logout shows the logged-out drawer: item 1 is
        // present and the logout item 8 is absent.
        Menu loggedOut = drawer(open(MainActivity.class, null));
        assertNotNull(loggedOut.findItem(1));
        assertNull(loggedOut.findItem(8));
    }

    @Test
    public void chosenLanguageIsStoredSentAndUsedByTheMainScreen() {
        // A third language row under key 3, so the list offers three choices; the row at index 2
        // is picked below.
        SetupMapping french = new SetupMapping();
        french.setName("fr");
        french.setDetail("Français");
        Store.table(SetupMapping.class).put(3, french);
        next(login("admin", "admin"), MainActivity.class);
        UserProfileMapping profile = new UserProfileMapping();
        profile.setFullName("Admin");
        // The member detail screen needs only a profile with a full name; the row at index 2 of
        // its list leads to the language list.
        MemberDetailActivity detail = open(MemberDetailActivity.class, new Intent(context, MemberDetailActivity.class).putExtra("mapping", profile));
        ((ListView) detail.findViewById(R.id.profile_list_view)).getChildAt(2).performClick();
        Intent languages = next(detail, EditProfileDetailListActivity.class);

        EditProfileDetailListActivity list = open(EditProfileDetailListActivity.class, languages);
        ListView rows = list.findViewById(R.id.edit_profile_list);
        // Waits for the language list from the backend, which must show three rows.
        AppTestSupport.waitUntil(() -> rows.getChildCount() == 3);
        rows.getChildAt(2).findViewById(R.id.edit_profile_list_radio).performClick();
        click(list, R.id.edit_profile_detail_list_save_btn);
        Intent main = next(list, MainActivity.class);
        // The choice is kept in the stored session and on the backend account, and the new main
        // screen's resources use its locale.
        assertEquals("fr", stored().getLang());
        assertEquals("fr", account("admin", 1).lang);
        MainActivity m = open(MainActivity.class, main);
        assertEquals("fr", m.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void emptyFieldsAndServerRefusalsKeepTheUserOnTheForm() {
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.login_pass_word, "admin");
        click(a, R.id.btn_save_login);
        // An empty user name is flagged on its own field.
        assertEquals(context.getString(R.string.please_fill_username), ((EditText) a.findViewById(R.id.login_user_name)).getError().toString());

        type(a, R.id.login_user_name, "admin");
        type(a, R.id.login_pass_word, "wrong");
        click(a, R.id.btn_save_login);
        TextView loginError = a.findViewById(R.id.login_error_message);
        waitVisible(loginError);
        // A wrong password shows this refusal text in the login error line.
        assertEquals("Wrong user name or password", loginError.getText().toString());

        click(a, R.id.btn_registor);
        Spinner shops = a.findViewById(R.id.reg_company_list);
        // Only shop 1 exists in this test, so the list holds one shop.
        AppTestSupport.waitUntil(() -> shops.getAdapter().getCount() == 1);
        type(a, R.id.reg_user_name, "admin");
        type(a, R.id.reg_email, "admin@example.com");
        type(a, R.id.reg_password_1, "pw");
        click(a, R.id.btn_save_registor);
        TextView registerError = a.findViewById(R.id.registor_error_message);
        waitVisible(registerError);
        // The name admin already exists in shop 1, so registration is refused with this message.
        assertEquals("This user name is already taken", registerError.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        // After both refusals, no screen has been started and no session is stored.
        assertNull(SystemInstance.getInstance().getSystemConfig(context));
    }

    // Saves that fail with no network: the profile and language screens stay, stop loading and say so (J-56, J-11).

    private static void failedSave(Activity screen, int save) {
        // The network is cut only after the screen has opened, so only the save request fails.
        AppTestSupport.offline(true);
        click(screen, save);
        // Exactly one error toast is shown, and the screen's loading view is gone.
        AppTestSupport.failed(screen, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedProfileSaveStaysOnTheFormAndSaysSo() throws Exception {
        AppTestSupport.login(account("admin", 1));
        // A text row for the profile title field, shaped as the profile screen passes it.
        failedSave(open(EditProfileDetailActivity.class, new Intent(context, EditProfileDetailActivity.class)
                .putExtra("mapping", new ProfilePropertyBean("About", "Cook", "profile_title", "text"))), R.id.profile_detail_save_btn);
    }

    @Test
    public void aFailedLanguageSaveStaysOnTheListAndSaysSo() throws Exception {
        AppTestSupport.login(account("admin", 1));
        // The list loads while the network is still up; only the save is cut off.
        failedSave(open(EditProfileDetailListActivity.class, new Intent(context, EditProfileDetailListActivity.class)), R.id.edit_profile_detail_list_save_btn);
    }
}
