/*
 * Declares its own static mImage, which hides BaseActivity.mImage, so the two names refer to
 * separate bitmaps.
 */
package nsc.myapp;

import android.graphics.Bitmap;

public class BaseTakeImageActivity extends BaseActivity {
    public static Bitmap mImage;
}
