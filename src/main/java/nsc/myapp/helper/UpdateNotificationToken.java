/*
 * Registers a push token for a user by sending a GET to the notification endpoint, with the
 * company id in the path and the token and user id as query parameters; a bad URL or an I/O error
 * is only printed.
 */
package nsc.myapp.helper;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import nsc.myapp.sys.SystemInstance;

public class UpdateNotificationToken {
    
    public static void update(Context context, int userId, String token){
        
        try {
            String notificationUrl = String.format("%s/notification/registor/%s?token=%s&user_id=%d", "https://api.example/api", 
                    SystemInstance.getInstance().getCompanyId(context), token, userId);
            URL url = new URL(notificationUrl);
            // Opening the stream is what sends the request; the response body is not read.
            url.openStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
