/*
 * Builds resource URLs for the current company from SystemInstance; the no-cache variant adds a
 * random r parameter so each URL differs.
 */
package nsc.myapp.util;

import android.content.Context;

import nsc.myapp.sys.SystemInstance;

public class ResourceURLUtil {
    public static String getResource(Context context, String resourceId){
        String format = "%s/resource/resource?company_id=%s&resource_id=%s";
        return String.format(format, "https://backend.example/api", SystemInstance.getInstance().getCompanyId(context),
                resourceId);
    }

    public static String getResourceNoCache(Context context, String resourceId){
        String format = "%s/resource/resource?company_id=%s&resource_id=%s&r=%f";
        // Math.random lies in [0, 1) and %f prints six decimals, such as r=0.500000, so a cached
        // earlier response is not reused.
        return String.format(format, "https://backend.example/api",
                SystemInstance.getInstance().getCompanyId(context),
                resourceId, Math.random());
    }

}
