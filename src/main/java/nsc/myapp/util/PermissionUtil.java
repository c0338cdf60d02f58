/*
 * Requests runtime permissions; the activity's onRequestPermissionsResult later receives the
 * answer under the same code.
 */
package nsc.myapp.util;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {

    public void requestPermission(Activity activity, String[] permissions, int code) {
        ActivityCompat.requestPermissions(activity, permissions, code);
    }
}
