/*
 * Reports the first GPS fix to the finder's callback, then stops location updates for both
 * providers.
 */
package power.ranger.videos.bundle.gngxictp;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener {
    LocationFinder finder;

    GpsLocationListener(LocationFinder locationFinder) { this.finder = locationFinder; }
    public final void onLocationChanged(Location location) {
        // The timeout timer is cancelled before the callback runs, so a timeout task that has not
        // started yet will not report a second result.
        this.finder.timeoutTimer.cancel();
        this.finder.callback.onLocationResult(location, "from GPS onLocationChanged");
        // Both listeners are removed, so a later network fix cannot report again either.
        this.finder.locationManager.removeUpdates(this);
        this.finder.locationManager.removeUpdates(this.finder.networkListener);
    }
    public final void onProviderDisabled(@SuppressWarnings("unused") String provider) {}
    public final void onProviderEnabled(@SuppressWarnings("unused") String provider) {}
    public final void onStatusChanged(@SuppressWarnings("unused") String provider, @SuppressWarnings("unused") int status, @SuppressWarnings("unused") Bundle extras) {}
};
