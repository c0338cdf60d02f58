package nsc.myapp.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import nsc.myapp.bean.LocationTrackerOberv;

/**
 * Reports the device's position to the observer: at once the last known fix of each enabled
 * provider, then every update. Without permission or provider nothing is reported.
 */
public class LocationTracker implements LocationListener {

    private final LocationTrackerOberv oberv;

    public LocationTracker(Context context, LocationTrackerOberv oberv) {
        this.oberv = oberv;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null)
                    oberv.currentLocation(last);
                manager.requestLocationUpdates(provider, 5000, 10, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // location permission not granted
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        oberv.currentLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
