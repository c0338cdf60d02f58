/*
 * Sets each view in an array to GONE or to VISIBLE, in array order; a null array or element
 * throws.
 */
package nsc.myapp.ui;

import android.view.View;

public class UIUtil {

    public static void hiddenAllView(View[] views) {
        for (View view : views)
            view.setVisibility(View.GONE);
    }

    public static void showAllView(View[] views) {
        for (View view : views)
            view.setVisibility(View.VISIBLE);
    }
}
