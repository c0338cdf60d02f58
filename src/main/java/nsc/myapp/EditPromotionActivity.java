/*
 * Creates, edits or deletes a promotion with a title, a description and an image. To pick an
 * image, the user goes to TakePictureActivity with a TakeImagePasser that carries the promotion,
 * the current title and description, and this class as the screen to forward to. onCreate reads
 * the title and description back from extras of the same names, and the picked bitmap from the
 * static takePictureResult. A promotion id of "-1" marks a new promotion and hides the delete
 * button. Save posts the fields and an image file to promo/save; delete asks for confirmation and
 * then posts the id to promo/delete. Both open PromotionActivity on success.
 */
package nsc.myapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

import nsc.commonbean.myapp.promo.PromotionMapping;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.helper.GetCurrentLang;
import nsc.myapp.network.APIClient;
import nsc.myapp.sys.SystemInstance;
import nsc.myapp.util.ImageToFileUtil;
import nsc.myapp.util.RequestUtil;
import nsc.myapp.util.ResourceURLUtil;

public class EditPromotionActivity extends BaseTakeImageActivity {
    private final static int PICK_IMAGE_ID = 234;
    /**
     * Static and shared across instances: TakePictureActivity's result comes back through this
     * field; onCreate clears it unless the screen is opened by the picture screen.
     */
    public static Bitmap takePictureResult = null;

    /**
     * Null for a new promotion. Otherwise it is handed to the picture screen as its data parameter
     * under the name "promotion", the extra onCreate reads.
     */
    private PromotionMapping promotionMapping;

    private ImageView imagePreview;
    /**
     * The promotion's id as text, or "-1". It is parsed back to an int for the picture screen and
     * sent unchanged as promotion_id.
     */
    private String promotionId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, opens PromotionActivity. This activity is not finished
        // here.
        startActivity(new Intent(this, PromotionActivity.class));
        return true;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PromotionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_edit_promotion);
        // Only a launch that sets the update_image_key extra keeps the shared bitmap. Any other
        // launch clears one left from an earlier visit, so it is neither shown nor uploaded.
        if (!getIntent().getBooleanExtra(TakePictureResultActivity.update_image_key, false)) {
            takePictureResult = null;
        }
        createHeader();
        stopLoading();
        final EditText promotionTitle = (EditText) findViewById(R.id.promotion_title);
        final EditText promotionDescription = (EditText) findViewById(R.id.promotion_description);
        final LinearLayout imageLayout = (LinearLayout) findViewById(R.id.btn_add_image_group);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A picked picture replaces everything in the image group, including its background,
            // with a single wrap-content ImageView.
            if (takePictureResult != null) {
                ImageView promotionImage = new ImageView(getApplicationContext());
                imageLayout.removeAllViews();
                imageLayout.setBackground(null);
                promotionImage.setImageBitmap(takePictureResult);
                promotionImage.refreshDrawableState();
                promotionImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageLayout.addView(promotionImage);

            }

            // Extras of these names hold text the user had typed before going to pick a picture.
            if (bundle.getString("promotion_title") != null) {
                promotionTitle.setText(bundle.getString("promotion_title"));
            }

            if (bundle.getString("promotion_detail") != null) {
                promotionDescription.setText(bundle.getString("promotion_detail"));
            }

            // A promotion in the extras fills the title and detail unless they were restored above.
            promotionMapping = (PromotionMapping) bundle.get("promotion");
            if (promotionMapping == null) {
                promotionId = "-1";
            } else {
                // An id of 42 becomes "42". The two-argument getString returns the extra when
                // present and the promotion's own text otherwise: if the saved title is "Sale" and
                // the user had typed "Big Sale", "Big Sale" is shown.
                promotionId = promotionMapping.getId() + "";
                promotionTitle.setText(bundle.getString("promotion_title", promotionMapping.getTitle()));
                promotionDescription.setText(bundle.getString("promotion_detail", promotionMapping.getMessage()));
            }


            // The server image is loaded only when no new picture was picked, so Picasso's load,
            // which finishes later, cannot cover the new one.
            if (bundle.get("promotion") != null && takePictureResult == null) {
                ImageView promotionImage = new ImageView(getApplicationContext());
                imageLayout.removeAllViews();
                imageLayout.setBackground(null);
                promotionImage.refreshDrawableState();
                promotionImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageLayout.addView(promotionImage);
                Picasso.with(this).load(ResourceURLUtil.getResource(this, promotionMapping.getResourceId() + "")).into(promotionImage);

            }

        } else {
            promotionId = "-1";
        }
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), TakePictureActivity.class);
                TakeImagePasser pass = new TakeImagePasser();
                // "-1" parses to -1 for a new promotion. The passer also takes the current field
                // text so it survives the trip to the picture screen.
                pass.setId(Integer.parseInt(promotionId));
                pass.setFreeCropImage(true);
                pass.setForwardClass(EditPromotionActivity.class);
                pass.setInstancePage(EditPromotionActivity.class);
                pass.setParameterName("promotion");
                pass.setDataParameter(promotionMapping);
                pass.setParamName1("promotion_title");
                pass.setParamValue1(promotionTitle.getText().toString());
                pass.setParamName2("promotion_detail");
                pass.setParamValue2(promotionDescription.getText().toString());
                intent.putExtra(Config.IMAGE_PASSER_KEY, pass);
                startActivity(intent);

            }
        });

        // With no saved promotion there is nothing to delete, so the button is hidden before its
        // listener is attached.
        if ("-1".equals(promotionId)) {
            findViewById(R.id.promotion_edit_btn_delete).setVisibility(View.GONE);
        }

        Button editDeleteBtn = (Button) findViewById(R.id.promotion_edit_btn_delete);
        editDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(R.string.caution);
                builder.setMessage(R.string.promotion_caution_message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startLoading();
                        APIClient client = new APIClient(getApplicationContext());
                        RequestParams params = RequestUtil.createAuthenRequest(getApplicationContext());
                        // Sends the text id as it is. The delete button is only visible when the
                        // id is not "-1".
                        params.add("promotion_id", promotionId);
                        client.post(String.format("%s/promo/delete/%s", "https://acmehub.example/api",
                                SystemInstance.getInstance().getCompanyId(getApplicationContext())), params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                // Loading is not stopped on success because the app moves on to
                                // PromotionActivity.
                                Intent intent = new Intent(getApplicationContext(), PromotionActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                stopLoading();
                                Toast.makeText(EditPromotionActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        Button saveBtn = (Button) findViewById(R.id.promotion_edit_btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title stops the save and shows an error on the title field; no request
                // is sent.
                if (promotionTitle.getText().length() == 0) {
                    promotionTitle.setError(getResources().getString(R.string.please_fill_title));
                } else {

                    startLoading();
                    RequestParams params = RequestUtil.createAuthenRequest(view.getContext());
                    params.add("title", promotionTitle.getText().toString());
                    params.add("message", promotionDescription.getText().toString());
                    params.add("promotion_id", promotionId);
                    params.add("lang", new GetCurrentLang().getCurrentLang(getApplicationContext()));
                    // A one-element array because the file is put into the params as a File array.
                    File[] file = new File[1];
                    // With a new picture, the bitmap is written to a file and sent with
                    // is_upload_image true.
                    if (takePictureResult != null) {
                        try {
                            file[0] = ImageToFileUtil.createFile(takePictureResult, view.getContext());
                            params.put("file", file);
                            params.put("is_upload_image", true);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            params.put("is_upload_image", false);
                            // Without a new picture, the request still carries a file made from
                            // the progress_image drawable, with is_upload_image false. Here the
                            // flag is set before the file is created, so it is still sent if
                            // creating the file fails.
                            file[0] = ImageToFileUtil.createFile(BitmapFactory.decodeResource(getResources(), R.drawable.progress_image), view.getContext());
                            params.put("file", file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    APIClient client = new APIClient(view.getContext());
                    client.post(String.format("%s/promo/save/%s", "https://acmehub.example/api",
                            SystemInstance.getInstance().getCompanyId(view.getContext())), params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            stopLoading();
                            Intent intent = new Intent(getApplicationContext(), PromotionActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Logs the server's response body when there is one, and the error
                            // otherwise.
                            Log.e("test", responseBody != null ? new String(responseBody) : String.valueOf(error));
                            stopLoading();
                            Toast.makeText(EditPromotionActivity.this, R.string.error, Toast.LENGTH_SHORT).show();

                        }
                    });

                }

            }
        });

    }

}
