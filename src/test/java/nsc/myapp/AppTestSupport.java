package nsc.myapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.AccountApi;
import backend.Backend;
import backend.ProductApi;
import backend.Store;
import nsc.commonbean.myapp.ContentMapping;
import nsc.commonbean.myapp.MemberMapping;
import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.bean.SystemConfig;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.FileUtil;

/** Shared test helpers: the backend stand-in (stubs/backend), the device's session, screens and the picture flow. */
public class AppTestSupport {

    /** Starts the backend stand-in once per JVM and gives it a fresh store (one shop, its admin, the programs). */
    public static void startBackend() {
        try {
            Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Store.reset();
    }

    /** A fresh store and a logged-out device past the introduction, with no picture cached by Picasso or Glide. */
    public static void reset() throws Exception {
        startBackend();
        Context context = RuntimeEnvironment.getApplication();
        SystemInstance.getInstance().resetSystemConfig(context);
        FileUtil.writeObject(context, Config.FIRST_TIME_INTRO, "firsttime");
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Glide.tearDown();
        offline(false);
    }

    /** Offline, the app's requests reach no server: each one fails at once with no reply, as without a network. */
    public static void offline(boolean offline) {
        AsyncHttpClient client = new APIClient(RuntimeEnvironment.getApplication()).getClient();
        if (offline) {
            client.setProxy("127.0.0.1", 1);
            client.setMaxRetriesAndTimeout(0, 0);
        } else {
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
        }
    }

    /** Logs the account in on the device as LoginSystem keeps it (system.obj, member.obj). */
    public static Store.Account login(Store.Account a) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SystemInstance.getInstance().resetSystemConfig(context);
        MemberMapping member = AccountApi.member(a);
        MobileMemberMapping me = new MobileMemberMapping();
        me.setUserName(a.userName);
        me.setPassWord(a.password);
        me.setUserType(1);
        me.setRole(a.role);
        me.setUserId(a.id);
        me.setPlanTypeId(member.getPlanTypeId());
        SystemConfig config = new SystemConfig();
        config.setMobileMemberMapping(me);
        FileUtil.writeObject(context, Config.SYSTEM_FILE_CONFIG, config);
        FileUtil.writeObject(context, "member.obj", member);
        return a;
    }

    /** Shop 1's seeded admin for role 2, else a new account of shop 1 with that role, named (and with the password) `name`. */
    public static Store.Account account(int role, String name) {
        return role == 2 ? Store.table(Store.Account.class).get(2) : Store.addAccount(1, role, name, name);
    }

    /** A product group of shop 1. */
    public static int group(String name) {
        ProductApi.Group g = new ProductApi.Group();
        g.companyId = 1;
        g.bean.setId(Store.nextId());
        g.bean.setName(name);
        Store.table(ProductApi.Group.class).put(g.bean.getId(), g);
        return g.bean.getId();
    }

    /** A product of the group, kept by the stand-in; callers set what else they need. */
    public static ContentMapping product(int group, String name, int price) {
        ContentMapping p = new ContentMapping();
        p.setProductId(Store.nextId());
        p.setGroupId(group);
        p.setProductName(name);
        p.setPrice(price);
        Store.table(ContentMapping.class).put(p.getProductId(), p);
        return p;
    }

    public static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen `from` starts next (waits for it; the picture chooser is passed over), which must be `expected`. */
    public static Intent next(Activity from, Class<?> expected) {
        waitUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) { // the picture chooser
                shadowOf(from).getNextStartedActivity();
            }
            return i != null && i.getComponent() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The colour the screen's theme gives its toolbars. */
    public static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** The colour the screen's toolbar was drawn in. */
    public static int toolbarColor(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.main_toolbar).getBackground()).getColor();
    }

    /** The screen's drawer menu, once its programs have loaded. */
    public static Menu drawer(Activity screen) {
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        waitUntil(() -> menu.size() > 0);
        return menu;
    }

    /** On the TakePictureActivity `camera` starts, the user takes a width x height photo; returns the result screen. */
    public static TakePictureResultActivity shoot(Intent camera, int width, int height) {
        TakePictureActivity take = open(TakePictureActivity.class, camera);
        take.findViewById(R.id.take_picture_btn).performClick();
        shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        return open(TakePictureResultActivity.class, next(take, TakePictureResultActivity.class));
    }

    /** Saves the picture on the result screen; returns the screen it leads to, which must be `then`. */
    public static Intent save(TakePictureResultActivity result, Class<?> then) {
        ViewGroup root = (ViewGroup) result.findViewById(R.id.resultImageView).getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        return next(result, then);
    }

    /** The waiting view a fragment lays over its screen: the last view of the screen's content. */
    public static View waiting(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A request failed: the error toast is the `toasts`-th shown, and the loading view is gone. */
    public static void failed(View loading, int toasts) {
        waitUntil(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** A request of the screen failed: as above, with the screen's own loading view. */
    public static void failed(Activity screen, int toasts) {
        failed(screen.findViewById(R.id.loading_view), toasts);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
