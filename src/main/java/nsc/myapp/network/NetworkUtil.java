/*
 * Reports whether the device has an active, connected network; a null context or a missing
 * connectivity service counts as offline.
 */
package nsc.myapp.network;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * check network available
 *
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		boolean isNetworkAvailable = false;

		if (context == null) {
			return false;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// An active network that is not yet connected still returns false.
		if (connectivityManager != null
				&& connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnected()) {
			isNetworkAvailable = true;
		}
		
		return isNetworkAvailable;
	}

}
