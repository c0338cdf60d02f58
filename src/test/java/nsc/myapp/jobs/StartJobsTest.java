/*
 * Robolectric tests that drive the app from its launcher intent through the StartApp and
 * AppTestSupport helpers. They check the one-time intro, the drawer built from the backend's
 * program table and its cache, back handling while the drawer is open, and that a saved shop theme
 * reaches each screen. State passes between launches through files in the app's private storage
 * and the SystemInstance and OffLineSystem instances. Tests that must skip the intro write
 * first_time.obj before their first launch.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static nsc.myapp.AppTestSupport.drawer;
import static nsc.myapp.AppTestSupport.next;
import static nsc.myapp.AppTestSupport.primaryColor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Store;
import nsc.commonbean.myapp.OfflineMapping;
import nsc.myapp.AppTestSupport;
import nsc.myapp.ContactFragment;
import nsc.myapp.IntroActivity;
import nsc.myapp.LoginActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.NewDashBoardFragment;
import nsc.myapp.ProductFragment;
import nsc.myapp.PromotionActivity;
import nsc.myapp.R;
import nsc.myapp.StartApp;
import nsc.myapp.activity.company.TokenSelectCompanyActivity;
import nsc.myapp.activity.map.EditMapActivity;
import nsc.myapp.sys.OffLineSystem;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.MenuUtil;
import nsc.myapp.util.FileUtil;

/** Starting the app (J-1), its drawer (J-2) and its theme (J-12), from MainActivity as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The Robolectric application context; every file read, write and delete and every intent
     * below goes through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.startBackend();
        // Runs before each test so config, intro marker and offline theme from an earlier test
        // cannot leak in and make a launch skip the intro or start already themed.
        SystemInstance.getInstance().resetSystemConfig(context);
        context.deleteFile("first_time.obj");
        context.deleteFile("offline.obj");
    }

    /**
     * The cast is needed because a plain Activity has no support fragment manager; the result is
     * null when no page has been placed yet.
     */
    private static Fragment page(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    @Test
    public void firstLaunchShowsTheIntroOnceThenTheDashboard() throws Exception {
        // A fresh install writes first_time.obj and hands off to IntroActivity without placing any
        // page.
        Activity first = StartApp.launch(StartApp.launcher());
        assertNotNull(FileUtil.readObject(context, "first_time.obj"));
        next(first, IntroActivity.class);
        assertNull(page(first));

        // With the marker file present, a second launch starts no other activity and shows the
        // dashboard directly.
        Activity again = StartApp.launch(StartApp.launcher());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(page(again) instanceof NewDashBoardFragment);
        StartApp.waitForDashboard(again);
    }

    @Test
    public void drawerListsTheProgramsAndOpensTheChosenOne() throws Exception {
        FileUtil.writeObject(context, "first_time.obj", "firsttime");
        Activity main = StartApp.launch(StartApp.launcher());
        Menu menu = drawer(main);
        // E-1: what a logged-out user sees
        assertEquals(Store.table(Store.Program.class).values().stream().filter(p -> p.roles.contains("0")).count(), menu.size());
        // Item 8 is not offered to a logged-out user.
        assertNull(menu.findItem(8));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // MenuUtil.getMenu returns the title at index 0 and the icon resource id at index 1,
            // which each drawer item must match.
            Object[] info = MenuUtil.getMenu(context, item.getItemId());
            assertEquals(info[0], item.getTitle().toString());
            assertEquals(info[1], shadowOf(item.getIcon()).getCreatedFromResId());
        }
        // Building the drawer also caches the program list to program.obj.
        assertNotNull(FileUtil.readObject(context, "program.obj"));

        menu.performIdentifierAction(3, 0); // the cart needs a login
        next(main, LoginActivity.class);
        menu.performIdentifierAction(5, 0);
        next(main, PromotionActivity.class);
        // The product page is a fragment change posted to the main looper, so the looper is idled
        // before the page is checked.
        menu.performIdentifierAction(2, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof ProductFragment);

        // the cached list builds the next drawer, without asking the server again
        Store.table(Store.Program.class).remove(5);
        // The main_page extra picks the opening fragment by name, here ContactFragment instead of
        // the dashboard.
        Activity next = StartApp.launch(new Intent(context, main.getClass()).putExtra("main_page", "ContactFragment"));
        // Program 5 was removed from the store, so its presence here shows the drawer came from
        // program.obj.
        assertNotNull(drawer(next).findItem(5));
        assertTrue(page(next) instanceof ContactFragment);
    }

    @Test
    public void drawerStillOpensItsItemsAfterBackFromTheLoginScreen() throws Exception {
        FileUtil.writeObject(context, "first_time.obj", "firsttime");
        // Gives the package a signature before LoginActivity can start.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        // The controller is kept so the same activity can be paused, stopped and resumed below.
        ActivityController<? extends Activity> main = Robolectric.buildActivity(MainActivity.class, StartApp.launcher()).setup();
        drawer(main.get()).performIdentifierAction(3, 0);
        StartApp.launch(next(main.get(), LoginActivity.class)).finish(); // the login screen clears the cached programs
        // After the login screen has cleared the cache, the resumed drawer must still route item 5
        // to PromotionActivity.
        main.pause().stop().restart().resume();
        drawer(main.get()).performIdentifierAction(5, 0);
        next(main.get(), PromotionActivity.class);
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() throws Exception {
        FileUtil.writeObject(context, "first_time.obj", "firsttime");
        Activity main = StartApp.launch(StartApp.launcher());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed(); // closes the drawer
        assertFalse(main.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        // With the drawer closed, back falls through and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyScreenTakesTheShopsTheme() throws Exception {
        // Launched before any theme is saved, as the unthemed baseline.
        Activity plain = StartApp.launch(StartApp.launcher());
        OfflineMapping offline = new OfflineMapping();
        offline.setThemeId(3);
        OffLineSystem.getInstance().saveConfig(context, offline);
        int purple = 0xFF9C27B0;
        // The baseline must differ from purple, or the later checks would pass without the theme
        // taking effect.
        assertTrue(purple != primaryColor(plain));
        // Only a launch after saveConfig picks up the shop's colour.
        assertEquals(purple, primaryColor(StartApp.launch(StartApp.launcher())));
        // These two screens are checked by their toolbar colour instead of the theme's primary
        // colour.
        for (Class<?> screen : new Class<?>[]{TokenSelectCompanyActivity.class, EditMapActivity.class}) {
            assertEquals(purple, AppTestSupport.toolbarColor(StartApp.launch(new Intent(context, screen))));
        }
        assertEquals(purple, primaryColor(StartApp.launch(new Intent(context, IntroActivity.class))));
        // an installed app is signed (the login screen logs the key hash)
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        assertEquals(purple, primaryColor(StartApp.launch(new Intent(context, LoginActivity.class))));
    }
}
