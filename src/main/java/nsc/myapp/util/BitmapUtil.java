/*
 * Scales a bitmap so its longer side becomes 600 pixels with the aspect ratio kept, or to 400 by
 * 400 when it is square.
 */
package nsc.myapp.util;

import android.graphics.Bitmap;

public class BitmapUtil {
    private static  int maxWidth = 600;
    private static  int maxHeight =  600;
    private static  int squareSize = 400;

    public static Bitmap resizeImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth;
        int newHeight;
        if (width > height) {
            newWidth = maxWidth;
            // Example: 1200x800 gives ratio 2.0, so height 400 and a 600x400 result; the int cast
            // truncates, and smaller images are scaled up too.
            newHeight = (int) (height / ((float) width / newWidth));
        } else if (height > width) {
            newHeight = maxHeight;
            newWidth = (int) (width / ((float) height / newHeight));
        } else {
            newHeight = squareSize;
            newWidth = squareSize;
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
