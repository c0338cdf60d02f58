/*
 * Edits a product group's name and picture, or creates one when the group id is -1, and saves them
 * with a single POST. onCreate rebuilds the form from the intent and then wires two clicks. The
 * image click starts TakePictureActivity with a TakeImagePasser that carries the group under
 * "product" and the typed name under "group_name", the same keys onCreate reads, so the returning
 * instance gets its form back. The static mImage holds the chosen picture between instances; it is
 * cleared on a fresh entry and after a successful save, and the save sends it as "file" when set.
 */
package nsc.myapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

import nsc.commonbean.myapp.ContentGroupMapping;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;

/**
 * Creates (extra "product" with id -1) or edits a product group: its name and its picture, taken
 * through TakePictureActivity, which comes back here with the picture in mImage.
 */
public class GroupDetailActivity extends BaseActivity {
    /**
     * Static, so it outlives this instance. It is shown only when the intent also carries
     * update_image_key as true.
     */
    public static Bitmap mImage;

    /**
     * Read from the "product" extra and dereferenced without a null check, so every caller must
     * pass it.
     */
    private ContentGroupMapping group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_group_detail);
        createHeader();

        Intent intent = getIntent();
        group = (ContentGroupMapping) intent.getSerializableExtra("product");
        final EditText name = (EditText) findViewById(R.id.group_name);
        // The name typed before taking a picture comes back as "group_name".
        name.setText(intent.hasExtra("group_name") ? intent.getStringExtra("group_name") : group.getName());

        ImageView image = (ImageView) findViewById(R.id.group_image);
        // Both are needed: the flag says this entry came back from the picture flow, and the
        // bitmap must still be there.
        if (intent.getBooleanExtra(TakePictureResultActivity.update_image_key, false) && mImage != null) {
            image.setImageBitmap(mImage);
        } else {
            // A picture left from an earlier visit is not this group's.
            mImage = null;
            // A group without a resource id, such as a new one, keeps the image view as the layout
            // set it.
            if (group.getResourceId() != null) {
                Picasso.with(this).load(ResourceURLUtil.getResource(this, group.getResourceId())).into(image);
            }
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakeImagePasser passer = new TakeImagePasser();
                // Group pictures are shown at 600 by 400.
                passer.setX(6);
                // TakePictureActivity crops to x:y unless a free crop is asked for. A 1200 by 1200
                // photo gives width min(1200, 1200*6/4) = 1200 and height min(1200, 1200*4/6) =
                // 800, so a centred 1200 by 800 part is kept.
                passer.setY(4);
                passer.setForwardClass(GroupDetailActivity.class);
                passer.setParameterName("product");
                passer.setDataParameter(group);
                passer.setParamName1("group_name");
                // The name is read at click time, so whatever the user typed so far comes back
                // with the picture.
                passer.setParamValue1(name.getText().toString());
                Intent takePicture = new Intent(view.getContext(), TakePictureActivity.class);
                takePicture.putExtra(Config.IMAGE_PASSER_KEY, passer);
                startActivity(takePicture);
            }
        });

        findViewById(R.id.group_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = RequestUtil.createAuthenRequest(view.getContext());
                // A new group is sent with id -1.
                params.put("id", group.getId());
                params.add("name", name.getText().toString());
                if (mImage != null) {
                    try {
                        // If writing the file throws, the request still goes out with only id and
                        // name.
                        params.put("file", new File[]{ImageToFileUtil.createFile(mImage, view.getContext())});
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                new APIClient(view.getContext()).post(String.format("%s/content/savegroup/%s", "https://app-server.example/api",
                        SystemInstance.getInstance().getCompanyId(view.getContext())), params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        startLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Cleared only on success; after a failure the picture stays in place for
                        // another save from this screen.
                        mImage = null;
                        backButtonToActivity(GroupListActivity.class);
                    }

                    // A failure leaves the screen as it is, and onFinish still ends the loading
                    // indicator.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }

                    @Override
                    public void onFinish() {
                        stopLoading();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leads to the same screen as a successful save.
        backButtonToActivity(GroupListActivity.class);
    }
}
