/*
 * Wraps an existing Resources object so that a color whose entry name is colorAccent resolves to
 * red, while other ids resolve normally.
 */
package nsc.myapp.sys;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

public class ColorResource extends Resources {

    public ColorResource(Resources orig) {
        super(orig.getAssets(), orig.getDisplayMetrics(), orig.getConfiguration());
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Goes through the themed overload so the override applies to both.
        return getColor(id, null);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        String idName = getResourceEntryName(id);
        switch (idName) {
            case "colorAccent":
                return Color.RED;
        }
        if (Build.VERSION.SDK_INT >= 23)
            return super.getColor(id ,theme);
        else
            return super.getColor(id);
    }
}
