package power.ranger.videos.bundle.gngxictp;

import android.app.Activity;
import android.app.AlertDialog;

import power.ranger.videos.bundle.activity.wiki_NearMe;
import resources.R;

/**
 * Process-wide location request; state -98 means idle.
 */
public final class LocationSession {
	public static boolean providerUnavailable = false;

	public static int state = -98;

	public static AlertDialog dialog = null;

	static wiki_NearMe activity = null;
	static String statusMessage = null;

	// Starts a location request unless one is already in progress.
	public static void start(Activity activity, int state, boolean enableAlert) {
		// A call while a request is pending is ignored entirely, including its state and alert.
		if (LocationSession.state == -98) {
			LocationSession.state = state;

			// Handler that receives the location result.
			LocationCallback mLocationCallback = new LocationResultHandler(activity);

			// providerUnavailable is true if there is no provider available, false otherwise.
			providerUnavailable = !(new LocationFinder().requestLocation(activity, mLocationCallback));

			// The negative button lets the user reset the session before a result arrives.
			if (enableAlert == true) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.searchingLocation)
					.setCancelable(true)
					.setNegativeButton(R.string.cancel, new CancelClickListener());
				LocationSession.dialog = builder.create();
				LocationSession.dialog.show();
			}
		}
	}
}
