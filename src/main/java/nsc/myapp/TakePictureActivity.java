package nsc.myapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import nsc.myapp.bean.TakeImagePasser;
import nsc.myapp.util.ImagePicker;

/**
 * Takes a photo or picks one from the gallery, crops it to the passer's x:y ratio (unless the
 * passer asks for a free crop) and hands it to TakePictureResultActivity with the same passer.
 */
public class TakePictureActivity extends BaseActivity {
    private static final int PICK_IMAGE_ID = 234;

    /**
     * Set by a caller just before starting this screen; shown once as the current picture.
     */
    public static Bitmap imagePreview;

    private TakeImagePasser passer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp();
        setContentView(R.layout.activity_take_picture);
        createHeader();
        passer = (TakeImagePasser) getIntent().getSerializableExtra(Config.IMAGE_PASSER_KEY);

        ImageView preview = (ImageView) findViewById(R.id.take_picture_preview);
        if (imagePreview != null) {
            preview.setImageBitmap(imagePreview);
            imagePreview = null;
        } else if (passer.getImagePreview() != null) {
            Picasso.with(this).load(passer.getImagePreview()).into(preview);
        }

        findViewById(R.id.take_picture_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(ImagePicker.getPickImageIntent(view.getContext()), PICK_IMAGE_ID);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != PICK_IMAGE_ID) return;
        Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, intent);
        if (bitmap == null) return;

        TakePictureResultActivity.mImage = passer.isFreeCropImage() ? bitmap : cropToRatio(bitmap, passer.getX(), passer.getY());
        Intent result = new Intent(this, TakePictureResultActivity.class);
        result.putExtra(Config.IMAGE_PASSER_KEY, passer);
        startActivity(result);
    }

    /**
     * The largest centred part of the picture with width:height = x:y.
     */
    private static Bitmap cropToRatio(Bitmap bitmap, int x, int y) {
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * x / y);
        int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * y / x);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the screen that asked for the picture.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
