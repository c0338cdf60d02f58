/*
 * Shows a just-taken image and, on save, passes it on as a serialized TakeImagePasser read from
 * the launching intent directs. onCreate reads the passer and shows or hides the title field. It
 * fills the result view from the static mImage bitmap, resized first, or else from a "URI" extra.
 * onSavePicture either runs the passer's after-take process on the image view, or builds an intent
 * to the passer's forward class and copies the bitmap into a static field of the destination
 * before starting it. mImage is shared static state: it is set before this activity starts, and
 * onBackPressed and finishTakeImage recycle and clear it.
 */
package nsc.myapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;

import nsc.myapp.activity.product.ProductEditActivity;
import nsc.myapp.activity.setting.IconAppActivity;
import nsc.myapp.bean.AbstractAfterTakeImage;
import nsc.myapp.bean.ChatAfterTakeImageProcess;
import nsc.myapp.bean.MemberTakeImageAfterProcess;
import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.bean.UserContentResourceAfterTakeImge;
import nsc.myapp.util.BitmapUtil;

public class TakePictureResultActivity extends BaseActivity {
    /**
     * Extra key that the forwarding intent always sets to true, so the destination can tell it was
     * reached with a new image.
     */
    public static String update_image_key = "update_image";
    @BindView(R.id.take_picture_title_image)
    EditText titleImage;

    private ImageView imageView;
    /**
     * Static, so the bitmap is handed between screens through this field rather than through the
     * intent.
     */
    static Bitmap mImage; // it is the temp. image to show result

    private TakeImagePasser passer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_take_picture_result);
        ButterKnife.bind(this);
        createHeader();
        stopLoading();

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            // passer stays null when the intent has no extras, and the next line dereferences it,
            // so every launch must carry the passer under Config.IMAGE_PASSER_KEY.
            passer = (TakeImagePasser) b.getSerializable(Config.IMAGE_PASSER_KEY);
        }

        if (passer.isShowTitle()){
            titleImage.setVisibility(View.VISIBLE);
        }else{
            titleImage.setVisibility(View.GONE);
        }

        imageView = (ImageView)findViewById(R.id.resultImageView);
        // The passer id is stored as a String tag on the same view that executeProcess later
        // receives.
        imageView.setTag(passer.getId() + "");

        Intent i = this.getIntent();

        if (mImage != null) {
            // Step 1: Resize the image
            mImage = BitmapUtil.resizeImage(mImage);

            //Step 2: Show the image
            imageView.setImageBitmap(mImage);

            /* Print image information */
            int sampleSize = i.getIntExtra("SAMPLE_SIZE", 1);
            // Aspect ratio truncated to one decimal: width 1920 and height 1080 give 19200 / 1080
            // = 17.77, cast to int 17, divided by 10 gives 1.7.
            double ratio = (double)(int)((double)(mImage.getWidth() * 10) / (double)mImage.getHeight()) / 10;
            int bytes = 0;
            // getByteCount exists only from API 12 (HONEYCOMB_MR1); on older devices bytes stays 0
            // in the log line. Dividing by 1024 gives kilobytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                bytes = mImage.getByteCount() / 1024;
            }

            Log.i("test", "("+mImage.getWidth() +", "+ mImage.getHeight()+"), "+
                    "Sample: "+sampleSize+", Ratio: "+ratio+", Bytes: "+bytes+"K");

        } else {
            // Fallback used only when no static bitmap was set.
            Uri imageUri = i.getParcelableExtra("URI");
            if (imageUri != null) {
                imageView.setImageURI(imageUri);
            } else {
                Toast.makeText(this, "No image is set to show", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Takes one of two paths. With an after-take process, it runs that process on the image view
     * and starts no activity itself. Without one, it forwards to the passer's forward class with
     * the passer's parameters and clears the task.
     */
    public void onSavePicture(View v){
        if(passer.getAfterTakeImageProcess() != null){
            if (passer.isShowTitle()) {
                AbstractAfterTakeImage afterTakeImage;
                // The casts only narrow the type, so each branch yields an AbstractAfterTakeImage
                // that is titled and executed the same way. Any process that is neither member nor
                // chat must be a UserContentResourceAfterTakeImge, or the cast in the last branch
                // throws.
                if (passer.getAfterTakeImageProcess() instanceof MemberTakeImageAfterProcess) {
                    afterTakeImage = (MemberTakeImageAfterProcess) passer.getAfterTakeImageProcess();
                } else if (passer.getAfterTakeImageProcess() instanceof ChatAfterTakeImageProcess) {
                    afterTakeImage = (ChatAfterTakeImageProcess) passer.getAfterTakeImageProcess();

                    // The chat process gets its page from paramValue2 only when paramName2 is
                    // exactly "admin".
                    if (passer.getParamName2() !=null && "admin".equals(passer.getParamName2())){
                        afterTakeImage.setPageForChat(passer.getParamValue2().toString());
                    }

                } else {
                    afterTakeImage = (UserContentResourceAfterTakeImge) passer.getAfterTakeImageProcess();
                }

                Editable editable = titleImage.getText();
                if (editable != null) {
                    afterTakeImage.setTitle(editable.toString());
                }
                afterTakeImage.executeProcess(this, imageView);
            }else{
                // Without a visible title field, no title is set before the process runs.
                passer.getAfterTakeImageProcess().executeProcess(this, imageView);
            }

            try {
                // An instance of the forward class is created only for the type test. Any failure,
                // such as a missing public no-argument constructor, is caught and printed, and the
                // bitmap is then not handed to IconAppActivity.
                if(passer.getForwardClass().newInstance() instanceof IconAppActivity){
                    IconAppActivity.mImage = mImage;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Intent mainIntent = new Intent(this, passer.getForwardClass());

            if (passer.getDataParameter() != null) {
                // Each value is cast to Serializable for putExtra, so a value that is not
                // Serializable throws ClassCastException here.
                mainIntent.putExtra(passer.getParameterName(), (Serializable) passer.getDataParameter());
            }

            if (passer.getParamName1() != null) {
                mainIntent.putExtra(passer.getParamName1(), (Serializable) passer.getParamValue1());
            }

            if (passer.getParamName2() != null) {
                mainIntent.putExtra(passer.getParamName2(), (Serializable) passer.getParamValue2());
            }

            mainIntent.putExtra(update_image_key, true);

            try {
                // The checks run in order and only the first match receives the static bitmap. The
                // first three test getForwardClass, the last two test getInstancePage, and each
                // check builds a new instance of its class.
                if(passer.getForwardClass().newInstance() instanceof GroupDetailActivity){
                    GroupDetailActivity.mImage = mImage;
                    // Puts paramName1 again with the value cast to String, replacing the
                    // Serializable extra added above under the same key.
                    mainIntent.putExtra(passer.getParamName1(), (String) passer.getParamValue1());
                } else if (passer.getForwardClass().newInstance() instanceof ProductSaveActivity) {
                    ProductSaveActivity.mImage = mImage;
                } else if (passer.getForwardClass().newInstance() instanceof ProductEditActivity){
                    ProductEditActivity.mImage = mImage;
                    ProductEditActivity.isCameraActivity = true;
                    mainIntent.putExtra(passer.getParamName3(), (Serializable) passer.getParamValue3());
                }else if(passer.getInstancePage().newInstance() instanceof MemberActivity){
                    // For the member screen the bitmap goes to MemberFragment, not to the
                    // activity.
                    MemberFragment.takePictureResult = mImage;
                }else if(passer.getInstancePage().newInstance() instanceof EditPromotionActivity){
                    EditPromotionActivity.takePictureResult = mImage;
                    // Both values are sent as Strings through toString, replacing the extras of
                    // the same names added above.
                    mainIntent.putExtra(passer.getParamName1(),passer.getParamValue1().toString());
                    mainIntent.putExtra(passer.getParamName2(),passer.getParamValue2().toString());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // NEW_TASK with CLEAR_TASK clears the existing task so the destination becomes its
            // root. mImage is not recycled on this path because the destination's static field
            // holds the same bitmap.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
        }

    }

    @Override
    public void onBackPressed() {
        // Frees the static bitmap before leaving, because nothing else releases it when the user
        // backs out.
        releaseBitmap();
        super.onBackPressed();         // This will close current activity
    }

    /**
     * Finishes like finish() but releases the shared bitmap first.
     */
    public void finishTakeImage() {
        releaseBitmap();
        super.finish();
    }

    private void releaseBitmap() {
        if (mImage != null) {
            // recycle frees the pixel memory. Nulling the field keeps later code from drawing a
            // recycled bitmap, and the null check makes repeated calls harmless.
            mImage.recycle();
            mImage = null;
        }
    }

}
