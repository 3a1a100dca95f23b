/*
 * Starts a one-shot location request: registers a listener on each enabled provider (GPS, network)
 * and schedules a timeout task. The first listener fix, or the timeout's fallback, goes to the
 * stored callback. The listeners and the timeout task read this finder's fields, so
 * requestLocation must run before any of them.
 */
package power.ranger.videos.bundle.gngxictp;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public final class LocationFinder {
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	LocationCallback callback;
	LocationListener gpsListener = new GpsLocationListener(this);
	LocationListener networkListener = new NetworkLocationListener(this);
	LocationManager locationManager;
	/**
	 * Created on every successful request; listeners cancel it when a live fix arrives.
	 */
	Timer timeoutTimer;

	public final boolean requestLocation(Context context, LocationCallback callback) {
		this.callback = callback;

		if (this.locationManager == null) {
			this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		// exceptions will be thrown if provider is
		// not permitted.
		try {
			// If the check throws, the flag keeps its earlier value, which is false on a new
			// finder.
			this.gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (@SuppressWarnings("unused") Exception ex) {
		}
		try {
			this.networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (@SuppressWarnings("unused") Exception ex) {
		}

		// don't start listeners if no providers can be found...
		if (!this.gpsEnabled && !this.networkEnabled) {
			// No listeners and no timer are started, so the callback is never called.
			return false;
		}

		if (this.gpsEnabled) {
			// A minimum time and distance of 0 ask for every update.
			this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this.gpsListener);
		}

		if (this.networkEnabled) {
			this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this.networkListener);
		}

		this.timeoutTimer = new Timer();
		// A 20000 ms wait if GPS is enabled, otherwise 5000 ms; for example, with only the network
		// provider enabled, the fallback runs after 5 seconds.
		this.timeoutTimer.schedule(new LocationTimeoutTask(this), this.gpsEnabled ? 20000 : 5000);

		return true;
	}
}
