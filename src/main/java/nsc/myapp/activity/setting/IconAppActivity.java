/*
 * Shows the company's current app icon and lets the user replace it by taking a picture. onCreate
 * sets the layout and binds the two views. It then posts an authenticated request whose JSON gives
 * a resource id, and Picasso loads the matching resource image into the icon view without using
 * its memory cache. The edit button hands the displayed bitmap to TakePictureActivity through that
 * class's static imagePreview field. It also sends a TakeImagePasser extra holding the crop
 * settings, an IconAppAfterTakeImage instance and this class. Both the toolbar menu and Back start
 * SettingActivity.
 */
package nsc.myapp.activity.setting;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import nsc.myapp.BaseTakeImageActivity;
import nsc.myapp.Config;
import nsc.myapp.R;
import nsc.myapp.SettingActivity;
import nsc.myapp.TakePictureActivity;
import nsc.myapp.bean.IconAppAfterTakeImage;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.RequestUtil;

public class IconAppActivity extends BaseTakeImageActivity {

    @BindView(R.id.edit_icon_app_btn)
    Button btnEditIconApp;

    @BindView(R.id.icon_app_image)
    ImageView iconApp;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home arrow included, leads to SettingActivity, and returning true
        // marks the selection as handled.
        Intent intent = new Intent(IconAppActivity.this, SettingActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back starts SettingActivity instead of running the default finish.
        Intent intent = new Intent(IconAppActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_icon_app);
        createHeader();
        // Binding has to follow setContentView because the views are looked up in the window
        // content; earlier, the required-view lookup would fail. The click listener set below also
        // needs btnEditIconApp to be bound already.
        ButterKnife.bind(this);
        APIClient client = new APIClient(this);
        // The request carries the authentication params from RequestUtil, and the company id from
        // SystemInstance is the last path segment.
        RequestParams params = RequestUtil.createAuthenRequest(this);
        client.post(String.format("%s/company/geticon/%s", "https://shopapi.example/api", SystemInstance.getInstance().getCompanyId(IconAppActivity.this))
                , params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        startLoading();
                    }

                    @Override
                    public void onFinish() {
                        stopLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            JsonNode node = mapper.readTree(new String(responseBody));
                            // Only an explicit JSON null in "data" skips loading; in every other
                            // case its text is used as the resource id.
                            if (!node.at("/data").isNull()) {
                                String resourceId = node.at("/data").asText();
                                String photoURL = String.format("%s/resource/resource?company_id=%s&resource_id=%s", "https://shopapi.example/api"
                                        , SystemInstance.getInstance().getCompanyId(getApplicationContext()), resourceId);
                                // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the
                                // result out of it, so after an edit the same URL is fetched again
                                // rather than the old icon being shown.
                                Picasso.with(getApplicationContext())
                                        .load(photoURL)
                                        .placeholder(R.drawable.progress_animation)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .into(iconApp);
                            }
                        } catch (IOException e) {
                            // A body that is not valid JSON is only logged, and the view keeps
                            // whatever it already showed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });


        btnEditIconApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), TakePictureActivity.class);

                // Only a loaded bitmap can be previewed; the placeholder is not a bitmap
                if (iconApp.getDrawable() instanceof BitmapDrawable) {
                    // imagePreview is static, so the bitmap stays shared across screens until it
                    // is overwritten; if the icon never loaded, the previous value stays in place.
                    TakePictureActivity.imagePreview = ((BitmapDrawable) iconApp.getDrawable()).getBitmap();
                }

                // The passer bundles the crop flag, the X and Y values, an IconAppAfterTakeImage
                // instance and this activity's class. putExtra accepts such an object only if
                // TakeImagePasser is Serializable or Parcelable.
                TakeImagePasser takeImagePasser = new TakeImagePasser();
                takeImagePasser.setFreeCropImage(false);
                takeImagePasser.setY(6);
                takeImagePasser.setX(6);
                takeImagePasser.setAfterTakeImageProcess(new IconAppAfterTakeImage());
                takeImagePasser.setForwardClass(IconAppActivity.class);

                intent.putExtra(Config.IMAGE_PASSER_KEY, takeImagePasser);

                IconAppActivity.this.startActivity(intent);
            }
        });
    }

}
