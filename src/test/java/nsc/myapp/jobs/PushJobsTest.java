/*
 * Robolectric tests for incoming push messages and for the device token stored on a user's
 * account. push() sends a MESSAGING_EVENT start intent to whichever service the app's manifest
 * registers for it and returns notification 0 from the shadowed NotificationManager, or null when
 * none was posted. The token test writes a saved login to system.obj, walks the choose-shop screen
 * into MainActivity and then logs out, polling the pushToken field of the Store accounts at each
 * stage.
 */
package nsc.myapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import com.facebook.FacebookSdk;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;
import nsc.myapp.AppTestSupport;
import nsc.myapp.LoginActivity;
import nsc.myapp.MainActivity;
import nsc.myapp.R;
import nsc.myapp.StartApp;
import nsc.myapp.activity.company.TokenSelectCompanyActivity;
import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.bean.SystemConfig;
import nsc.myapp.util.FileUtil;

/** Push notifications (J-10) and the device token kept per user (E-66, E-67). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets through AppTestSupport before each test, so accounts and companies are seeded
        // fresh.
        AppTestSupport.reset();
    }

    /** Delivers a message the way the push stand-in does: a start intent to the service the manifest names. */
    private Notification push(String title, String body) throws Exception {
        // The implicit intent is limited to the app's package and the first resolved service is
        // taken, so the manifest must declare a handler; get(0) throws if none matches.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentServices(event, 0).get(0);
        // The class named in the manifest is loaded and started with one start command, flags 0
        // and start id 1, as the system would deliver a message.
        Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        event.putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body);
        Robolectric.buildService(cls, event).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's getNotification(0) returns null when nothing was posted under id 0, which
        // the data-only test relies on.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aMessageBecomesASystemNotification() throws Exception {
        Notification n = push("Sale", "All cakes half price");
        assertEquals("Sale", shadowOf(n).getContentTitle());
        assertEquals("All cakes half price", shadowOf(n).getContentText());
        // On the default SDK level the notification carries the app's channel id.
        assertEquals("acmehub-channel", n.getChannelId());

        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 25, before notification channels arrived in 26, runs the older code
        // path; the finally block restores the real level so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            n = push("New post", "Ann wrote");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("New post", shadowOf(n).getContentTitle());
        // The notification's PendingIntent opens MainActivity, read from the intent the shadow
        // saved.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessageShowsNoNotification() throws Exception {
        // Null title and body leave the notification extras empty, like a message that carries
        // only data.
        assertNull(push(null, null));
    }

    @Test
    public void theTokenIsKeptForTheUserAfterLoginAndRemovedAtLogout() throws Exception {
        // a Facebook account has logged in (J-5) and now chooses another shop (J-8, LoginSystem.newLogin)
        FacebookSdk.sdkInitialize(context);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", context); // a test's own app
        // Ann's account holds the Facebook token fb-9 and no push token; the SystemConfig saved to
        // system.obj names the same token and user id, tying the saved login to that account.
        Store.Account ann = Store.addAccount(1, 3, "Ann", null);
        ann.tokenId = "fb-9";
        Store.Company second = Store.addCompany("Second Shop");
        MobileMemberMapping member = new MobileMemberMapping();
        member.setUserType(2);
        member.setTokenId("fb-9");
        member.setUserId(ann.id);
        SystemConfig config = new SystemConfig();
        config.setMobileMemberMapping(member);
        FileUtil.writeObject(context, "system.obj", config);

        // Picks the new shop at spinner position 1; the Intent the screen then starts is captured
        // through a one-element array because the polling lambda cannot assign a local variable.
        Activity choose = StartApp.launch(new Intent(context, TokenSelectCompanyActivity.class));
        AppTestSupport.waitUntil(() -> choose.findViewById(R.id.btn_select_new_store).getVisibility() == View.VISIBLE);
        choose.findViewById(R.id.btn_select_new_store).performClick();
        ((Spinner) choose.findViewById(R.id.company_list)).setSelection(1);
        choose.findViewById(R.id.btn_ok_new_store).performClick();
        Intent[] main = new Intent[1];
        AppTestSupport.waitUntil(() -> (main[0] = shadowOf(choose).getNextStartedActivity()) != null);
        // The account that now exists in the second shop must receive this device's token, while
        // Ann's first account gets none.
        String device = FirebaseInstanceId.getInstance().getToken();
        Store.Account moved = Store.table(Store.Account.class).values().stream().filter(a -> a.companyId == second.id).findFirst().get();
        AppTestSupport.waitUntil(() -> device.equals(moved.pushToken));
        assertNull(ann.pushToken);

        // Launches the captured MainActivity intent and uses navigation menu item 8 once it
        // exists; that opens LoginActivity and must clear the moved account's token.
        Activity m = StartApp.launch(main[0]);
        Menu menu = ((NavigationView) m.findViewById(R.id.nav_view)).getMenu();
        AppTestSupport.waitUntil(() -> menu.findItem(8) != null);
        menu.performIdentifierAction(8, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        AppTestSupport.waitUntil(() -> moved.pushToken == null);
    }
}
