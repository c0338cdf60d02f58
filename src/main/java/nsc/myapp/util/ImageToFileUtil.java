/*
 * Writes a bitmap as JPEG at quality 100 into a new uniquely named temporary file in the cache
 * directory and returns it; the ImageView overload takes the bitmap from the view.
 */
package nsc.myapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageToFileUtil  {
    public static  File createFile(Bitmap bit, Context ctx) throws IOException {
        File photo = File.createTempFile("data", "png", ctx.getCacheDir());
        FileOutputStream fileOutput = new FileOutputStream(photo);
        bit.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
        fileOutput.close();
        return photo;
    }

    public static  File createFile(ImageView img, Context ctx) throws IOException {
        // The view's drawable must be a BitmapDrawable, or the cast throws ClassCastException.
        return createFile(((BitmapDrawable) img.getDrawable()).getBitmap(), ctx);
    }

}
