/*
 * Timeout fallback, run on the Timer's background thread. It stops both listeners, then reports
 * the newer of the providers' last known locations, or whichever one exists, or null if there is
 * none. Each run makes exactly one callback.
 */
package power.ranger.videos.bundle.gngxictp;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask {
    LocationFinder finder;

    LocationTimeoutTask(LocationFinder finder) { this.finder = finder; }
    public final void run() { 
        Location gpsLocation = null;
        Location networkLocation = null;
        
        // The listeners are removed first, so they get no further updates after the fallback
        // starts.
        finder.locationManager.removeUpdates(finder.gpsListener);
        finder.locationManager.removeUpdates(finder.networkListener);

        // Only providers that were enabled when the request started are queried; the others stay
        // null.
        if (finder.gpsEnabled) {
            gpsLocation = finder.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (finder.networkEnabled) {
            networkLocation=finder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (gpsLocation != null && networkLocation != null) {
            // Equal timestamps go to the network location.
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                finder.callback.onLocationResult(gpsLocation, "from GPS timertask getLastKnownLocation (got both)");
            } else {
                finder.callback.onLocationResult(networkLocation, "from Network timertask getLastKnownLocation (got both)");
            }

            return;
        }

        if (gpsLocation != null) {
            finder.callback.onLocationResult(gpsLocation, "from GPS timertask getLastKnownLocation");

            return;
        }

        if (networkLocation != null) {
            finder.callback.onLocationResult(networkLocation, "from Network timertask getLastKnownLocation");

            return;
        }

        // A null location still reaches the callback, so the caller can end its session.
        finder.callback.onLocationResult(null, "from timertask");
    }
}
