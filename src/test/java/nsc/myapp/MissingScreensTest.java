/*
 * Robolectric tests that drive three screens with the intents and extras their callers send: the
 * picture screen's gallery path, the introduction, and renaming a group. The @Before clears the
 * stored system config, so each test starts logged out. Only the rename test starts the backend
 * store and logs in shop 1's seeded admin.
 */
package nsc.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.ProductApi;
import backend.Store;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.SampleSlide;

/** The screens written from their callers open with what the callers send and do their job. */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        SystemInstance.getInstance().resetSystemConfig(context);
    }

    @Test
    public void galleryPictureReachesTheResultScreenCroppedToTheRatio() throws Exception {
        // The image field is static, so it is cleared first; otherwise a bitmap from an earlier
        // run would hide a failure to set it.
        TakePictureResultActivity.mImage = null;
        TakeImagePasser passer = new TakeImagePasser();
        // A 7:4 ratio. From a 100 x 100 picture the width stays 100 and the height becomes 100 * 4
        // / 7 = 57.1, asserted below as 57.
        passer.setX(7);
        passer.setY(4);
        passer.setForwardClass(MainActivity.class);
        TakePictureActivity activity = Robolectric.buildActivity(TakePictureActivity.class,
                new Intent(context, TakePictureActivity.class).putExtra(Config.IMAGE_PASSER_KEY, passer)).setup().get();
        activity.findViewById(R.id.take_picture_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;

        // The content resolver serves this Uri with a generated 100 x 100 PNG, so decoding the
        // gallery result has real bytes to read.
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(context.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(AppTestSupport.png(100, 100)));
        // A gallery reply carries a Uri in its data and no "data" extra, so the picture is read
        // through the content resolver.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent result = shadow.getNextStartedActivity();
        assertEquals(TakePictureResultActivity.class.getName(), result.getComponent().getClassName());
        // The passer is forwarded to the result screen, so its x value arrives there unchanged.
        assertEquals(7, ((TakeImagePasser) result.getSerializableExtra(Config.IMAGE_PASSER_KEY)).getX());
        Bitmap image = TakePictureResultActivity.mImage;
        assertEquals(100, image.getWidth());
        assertEquals(57, image.getHeight());
    }

    @Test
    public void introShowsTheSlideThenReturnsToMainActivity() {
        IntroActivity activity = Robolectric.setupActivity(IntroActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.intro_slide) instanceof SampleSlide);
        activity.findViewById(R.id.intro_done_btn).performClick();
        AppTestSupport.next(activity, MainActivity.class);
        // Tapping done both starts MainActivity and finishes the introduction.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void groupDetailRenamesTheGroup() throws Exception {
        AppTestSupport.startBackend();
        // The store's account with id 2 is shop 1's seeded admin, so the rename is sent by a
        // logged-in admin.
        AppTestSupport.login(Store.table(Store.Account.class).get(2));
        int drinks = AppTestSupport.group("Drinks");
        GroupDetailActivity activity = AppTestSupport.open(GroupDetailActivity.class,
                new Intent().putExtra("product", Store.table(ProductApi.Group.class).get(drinks).bean));
        EditText name = activity.findViewById(R.id.group_name);
        assertEquals("Drinks", name.getText().toString());
        name.setText("Soft drinks");
        activity.findViewById(R.id.group_save_btn).performClick();
        AppTestSupport.next(activity, GroupListActivity.class);
        // The store is checked rather than the screen, so the new name must have reached the
        // backend.
        assertEquals("Soft drinks", Store.table(ProductApi.Group.class).get(drinks).bean.getName());
    }
}
