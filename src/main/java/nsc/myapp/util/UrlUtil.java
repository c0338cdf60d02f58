/*
 * Builds an image URL for the current company, with the type as text and both ids printed as
 * decimal integers, such as content_id=12&image_id=3.
 */
package nsc.myapp.util;

import android.content.Context;

import nsc.myapp.sys.SystemInstance;

public class UrlUtil {
    public static String createImageURL(String type, int contentId,int imageId, Context context){
        // image_type content_id image_id
        String format = "%s/resource/image?company_id=%s&image_type=%s&content_id=%d&image_id=%d";
       return String.format(format, "https://backend.example/api", SystemInstance.getInstance().getCompanyId(context),
                type, contentId, imageId);
    }


}
