/*
 * Shows the locationFound string as a short toast in the handler's activity; it is posted to the
 * UI thread.
 */
package power.ranger.videos.bundle.gngxictp;

import android.widget.Toast;

import resources.R;

final class ShortToastTask implements Runnable {
    LocationResultHandler handler;

    ShortToastTask(LocationResultHandler handler) { this.handler = handler; }
    public final void run() { Toast.makeText(handler.activity, R.string.locationFound, Toast.LENGTH_SHORT).show(); }
};
