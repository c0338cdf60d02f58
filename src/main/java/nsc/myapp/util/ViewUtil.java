package nsc.myapp.util;

import android.view.View;

import nsc.myapp.ui.UIUtil;

public class ViewUtil {

    /**
     * Hides every given view (GONE).
     */
    public static void disableAll(View... views) {
        UIUtil.hiddenAllView(views);
    }
}
