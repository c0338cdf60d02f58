package nsc.myapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.glide.slider.library.SliderLayout;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.ProductApi;
import backend.PromotionApi;
import backend.Store;
import nsc.commonbean.myapp.CompanyMapping;
import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.myapp.activity.setting.IconAppActivity;
import nsc.myapp.activity.setting.SettingLogoActivity;
import nsc.myapp.bean.MobileMemberMapping;
import nsc.myapp.bean.SystemConfig;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.ui.SampleSlide;
import nsc.myapp.util.FileUtil;

/** The screens written from their callers open with what the callers send and do their job. */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        SystemInstance.getInstance().resetSystemConfig(context);
    }

    private void loginAsAdmin() throws Exception {
        MobileMemberMapping member = new MobileMemberMapping();
        member.setUserName("admin");
        member.setPassWord("admin");
        member.setUserType(1);
        member.setRole(2);
        SystemConfig config = new SystemConfig();
        config.setMobileMemberMapping(member);
        FileUtil.writeObject(context, Config.SYSTEM_FILE_CONFIG, config);
    }

    private static int group(String name) {
        ProductApi.Group g = new ProductApi.Group();
        g.companyId = 1;
        g.bean.setId(Store.nextId());
        g.bean.setName(name);
        Store.table(ProductApi.Group.class).put(g.bean.getId(), g);
        return g.bean.getId();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void galleryPictureReachesTheResultScreenCroppedToTheRatio() throws Exception {
        TakePictureResultActivity.mImage = null;
        TakeImagePasser passer = new TakeImagePasser();
        passer.setX(7);
        passer.setY(4);
        passer.setForwardClass(MainActivity.class);
        TakePictureActivity activity = Robolectric.buildActivity(TakePictureActivity.class,
                new Intent(context, TakePictureActivity.class).putExtra(Config.IMAGE_PASSER_KEY, passer)).setup().get();
        activity.findViewById(R.id.take_picture_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://media/external/images/media/1");
        shadowOf(context.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent result = shadow.getNextStartedActivity();
        assertEquals(TakePictureResultActivity.class.getName(), result.getComponent().getClassName());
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
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingRowsOpenTheirScreens() throws Exception {
        loginAsAdmin();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        ListView list = activity.findViewById(R.id.setting_list);
        assertEquals(3, list.getAdapter().getCount());
        Class<?>[] screens = {ColorSelectionActivity.class, IconAppActivity.class, SettingLogoActivity.class};
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), started(activity));
        }
    }

    @Test
    public void bannerTapLetsTheAdminReplaceThatBanner() throws Exception {
        loginAsAdmin();
        CompanyMapping company = new CompanyMapping();
        company.setSliderResourceIds(Arrays.asList("5", null, "7"));
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImageSliderFragment.newInstance(company)).commitNow();
        SliderLayout slider = host.findViewById(R.id.image_slider);
        assertEquals(3, slider.getAdapter().getCount());
        ((View) slider.getAdapter().instantiateItem(slider, 2)).performClick();
        TakeImagePasser passer = (TakeImagePasser) shadowOf(host).getNextStartedActivity().getSerializableExtra(Config.IMAGE_PASSER_KEY);
        assertEquals(2, passer.getId());
        assertTrue(passer.getImagePreview().endsWith("resource_id=7"));
    }

    @Test
    public void promotionFragmentListsTheShopsPromotions() throws Exception {
        AppTestSupport.startBackend();
        PromotionApi.Promotion promotion = new PromotionApi.Promotion();
        promotion.companyId = 1;
        promotion.bean.setId(Store.nextId());
        promotion.bean.setTitle("Two for one");
        Store.table(PromotionApi.Promotion.class).put(promotion.bean.getId(), promotion);
        FileUtil.writeObject(context, Config.FIRST_TIME_INTRO, "firsttime");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("main_page", "PromotionFragment")).setup().get();
        ListView list = main.findViewById(R.id.promoView);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Two for one", ((PromotionMapping) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void groupListShowsTheGroupsAndOpensTheirProducts() {
        AppTestSupport.startBackend();
        int drinks = group("Drinks");
        GroupListActivity activity = Robolectric.setupActivity(GroupListActivity.class);
        LinearLayout rows = activity.findViewById(R.id.one_column_content);
        AppTestSupport.waitUntil(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        assertEquals(drinks, shadowOf(activity).getNextStartedActivity().getIntExtra("group_id", 0));
    }

    @Test
    public void groupDetailRenamesTheGroup() throws Exception {
        AppTestSupport.startBackend();
        loginAsAdmin();
        int drinks = group("Drinks");
        GroupDetailActivity activity = Robolectric.buildActivity(GroupDetailActivity.class, new Intent(context, GroupDetailActivity.class)
                .putExtra("product", Store.table(ProductApi.Group.class).get(drinks).bean)).setup().get();
        EditText name = activity.findViewById(R.id.group_name);
        assertEquals("Drinks", name.getText().toString());
        name.setText("Soft drinks");
        activity.findViewById(R.id.group_save_btn).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GroupListActivity.class.getName(), started(activity));
        assertEquals("Soft drinks", Store.table(ProductApi.Group.class).get(drinks).bean.getName());
    }
}
