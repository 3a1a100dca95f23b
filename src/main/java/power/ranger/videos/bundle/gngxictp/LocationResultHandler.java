package power.ranger.videos.bundle.gngxictp;

import android.app.Activity;
import android.location.Location;

import power.ranger.videos.bundle.activity.wiki_NearMe;
import power.ranger.videos.bundle.wikiApplication;

/**
 * Handles one location result. It stores the status and coordinates, shows debug toasts when
 * autoPlayEnabled is set, then ends the session.
 */
public final class LocationResultHandler extends LocationCallback {
	Activity activity;

	public LocationResultHandler(Activity activity) {
		this.activity = activity;
	}

	public final void onLocationResult(Location location, String statusMessage) {
		LocationSession.statusMessage = statusMessage;
		
		// The following method invokes a short Toast message using the calling Activity's UI thread.
		if (wikiApplication.debugGps) this.activity.runOnUiThread(new StatusToastTask(this));

		if (location != null) {
			// Stored as latitude then longitude, which CoordinatesToastTask reads as indices 0 and
			// 1.
			wikiApplication.coordinates = new double[] { location.getLatitude(), location.getLongitude() };

			// The following method invokes a short Toast message using the calling Activity's UI thread.
			if (wikiApplication.debugGps) this.activity.runOnUiThread(new CoordinatesToastTask(this));
		}
		else {
			// The following method invokes a short Toast message using the calling Activity's UI thread.
			if (wikiApplication.debugGps) this.activity.runOnUiThread(new NoLocationToastTask(this));
		}

		// Only state 1 triggers a fetch; other states just store the result.
		switch (LocationSession.state) {
		case 1: // used for wiki_NearMe
			if (location != null) {
				// State 1 requires the activity to be a wiki_NearMe, or this cast throws.
				LocationSession.activity = (wiki_NearMe) this.activity;

				// Fetches only while the activity has focus or the searching dialog is still open.
				if (LocationSession.activity.hasWindowFocus() || LocationSession.dialog != null) {
					wikiApplication.zipCode = null;

					// The following method invokes a notify call on the calling Activity's UI thread.
					this.activity.runOnUiThread(new ActivityNotifyTask(this));

					this.activity.runOnUiThread(new ShortToastTask(this));
				}
			} else { // no location obtained
				// Notify user of unavailable location
				this.activity.runOnUiThread(new LongToastTask(this));
			}

			break;

		default:
			break;
		}

		// Always closes the dialog and resets state to -98 so start() accepts a new request.
		if (LocationSession.dialog != null) LocationSession.dialog.cancel();

		LocationSession.dialog = null;
		LocationSession.state = -98;
	}
}
