/*
 * Shows the locationUnavailable string as a long toast in the handler's activity; it is posted to
 * the UI thread.
 */
package power.ranger.videos.bundle.gngxictp;

import android.widget.Toast;

import resources.R;

final class LongToastTask implements Runnable {
    LocationResultHandler handler;

    LongToastTask(LocationResultHandler handler) { this.handler = handler; }
    public final void run() { Toast.makeText(handler.activity, R.string.locationUnavailable, Toast.LENGTH_LONG).show(); }
};
