/*
 * Callback that implementers use to receive a Location through currentLocation.
 */
package nsc.myapp.bean;

import android.location.Location;

public interface LocationTrackerOberv {

    public void currentLocation(Location location);
}
