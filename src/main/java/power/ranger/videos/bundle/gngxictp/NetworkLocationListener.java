package power.ranger.videos.bundle.gngxictp;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Reports a network fix. The timer is cancelled first and both listeners are stopped, so neither
 * the timeout nor a later GPS fix can report another result.
 */
final class NetworkLocationListener implements LocationListener {
	LocationFinder finder;

	NetworkLocationListener(LocationFinder locationFinder) {
		this.finder = locationFinder;
	}

	public final void onLocationChanged(Location location) {
		this.finder.timeoutTimer.cancel();
		this.finder.callback.onLocationResult(location, "from Network onLocationChanged");
		this.finder.locationManager.removeUpdates(this);
		this.finder.locationManager.removeUpdates(this.finder.gpsListener);
	}

	/**
	 * Provider changes are ignored; the timeout covers a provider that stays silent.
	 */
	@SuppressWarnings("unused")
	public final void onProviderDisabled(String provider) {
	}

	@SuppressWarnings("unused")
	public final void onProviderEnabled(String provider) {
	}

	@SuppressWarnings("unused")
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
};
