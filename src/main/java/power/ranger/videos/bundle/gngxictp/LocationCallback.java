/*
 * Receives one location result, which may be null, and a text naming its source.
 */
package power.ranger.videos.bundle.gngxictp;

import android.location.Location;

public abstract class LocationCallback {
    public abstract void onLocationResult(Location location, String statusMessage);
}
