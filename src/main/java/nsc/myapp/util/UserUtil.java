/*
 * Derives login and role checks from the stored system config; a user counts as logged in whenever
 * a config exists.
 */
package nsc.myapp.util;

import android.content.Context;

import nsc.myapp.Config;
import nsc.myapp.sys.SystemInstance;

public class UserUtil {

    public static boolean isUserLogin(Context context) {
        return SystemInstance.getInstance().getSystemConfig(context) != null;
    }

    public static boolean isAdmin(Context context) {
        // Admin means the member mapping's role equals Config.ADMIN_USER_ROLE; the null check
        // short-circuits before the role is read.
        return (SystemInstance.getInstance().getSystemConfig(context) != null)
                && SystemInstance.getInstance().getSystemConfig(context).getMobileMemberMapping().getRole() == Config.ADMIN_USER_ROLE;
    }

    public static boolean isSuperUser(Context context) {
        // Super user means a role value of 1.
        return (SystemInstance.getInstance().getSystemConfig(context) != null)
                && SystemInstance.getInstance().getSystemConfig(context).getMobileMemberMapping().getRole() == 1;
    }
}
