/*
 * Picks the style resource for the app's theme from the offline data saved on the device, falling
 * back to Theme0.
 */
package nsc.myapp.helper;

import android.content.Context;

import nsc.commonbean.myapp.OfflineMapping;
import nsc.myapp.R;
import nsc.myapp.sys.OffLineSystem;

public class ThemeHelper {
    
    /**
     * Reads the stored theme id and maps 0 to 8 onto Theme0 to Theme8. A missing mapping, a null
     * id, an id outside 0 to 8, or any exception during the lookup all give Theme0. For example, a
     * stored id of 3 returns Theme3, while 9 matches no branch and falls through to the final
     * return.
     */
    public static int getTheme(Context context){
        
        try {
            OfflineMapping offlineMapping = OffLineSystem.getInstance().getOfflineData(context);
            int themeId = 0;
            
            if(offlineMapping != null && offlineMapping.getThemeId() != null) {
                themeId = offlineMapping.getThemeId();
            }
            
            if(themeId == 0) {
                return R.style.Theme0;
            } else if(themeId == 1) {
                return R.style.Theme1;
            } else if(themeId == 2) {
                return R.style.Theme2;
            } else if(themeId == 3) {
                return R.style.Theme3;
            } else if(themeId == 4) {
                return R.style.Theme4;
            } else if(themeId == 5) {
                return R.style.Theme5;
            } else if(themeId == 6) {
                return R.style.Theme6;
            } else if(themeId == 7) {
                return R.style.Theme7;
            } else if(themeId == 8) {
                return R.style.Theme8;
            }
            
        } catch (Exception e) {
        }
        return R.style.Theme0;
    }
    
}
