/*
 * Debug toast showing LocationSession.statusMessage, which onLocationResult sets before posting
 * this, so the toast names that result's source.
 */
package power.ranger.videos.bundle.gngxictp;

import android.widget.Toast;

final class StatusToastTask implements Runnable {
    LocationResultHandler handler;

    StatusToastTask(LocationResultHandler handler) { this.handler = handler; }
    public final void run() { Toast.makeText(this.handler.activity, LocationSession.statusMessage, Toast.LENGTH_SHORT).show(); }
};
