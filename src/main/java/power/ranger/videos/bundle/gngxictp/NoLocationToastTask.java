/*
 * Debug toast, shown briefly in the handler's activity, saying the location result was null; it is
 * posted through runOnUiThread.
 */
package power.ranger.videos.bundle.gngxictp;

import android.widget.Toast;

final class NoLocationToastTask implements Runnable {
    LocationResultHandler handler;

    NoLocationToastTask(LocationResultHandler handler) {
        this.handler = handler;
    }

    public final void run() {
        Toast.makeText(handler.activity, "LocationResultHandler.gotLocation(): No location returned", Toast.LENGTH_SHORT).show();
    }
};
