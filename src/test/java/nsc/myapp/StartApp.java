package nsc.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import nsc.myapp.sys.SystemInstance;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the backend stand-in, launches the
 * manifest's launcher activity as the host does, and prints what the user sees: the introduction on
 * the first launch, then MainActivity with the dashboard and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the activity an intent names, as the host would. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launcher intent the package manager resolves from the manifest. */
    public static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", intent);
        return intent;
    }

    /** Waits until the dashboard's first reply is shown (its banner or its error panel). */
    public static void waitForDashboard(Activity main) {
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.dash_board_layout) != null
                && (((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.slider_layout) != null
                || main.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE));
    }

    /** The visible texts of a screen, and its drawer's titles. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        if (nav != null) {
            Menu menu = nav.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                out.add("drawer: " + menu.getItem(i).getTitle());
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || view instanceof NavigationView) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.startBackend();
        SystemInstance.getInstance().resetSystemConfig(RuntimeEnvironment.getApplication());

        Activity first = launch(launcher());
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        Activity introActivity = launch(intro);
        print("First launch", introActivity);

        introActivity.findViewById(R.id.intro_done_btn).performClick();
        Activity main = launch(shadowOf(introActivity).getNextStartedActivity());
        waitForDashboard(main);
        AppTestSupport.drawer(main);
        print("After the introduction", main);
        assertTrue(main.findViewById(R.id.dash_board_layout).isShown());
    }
}
