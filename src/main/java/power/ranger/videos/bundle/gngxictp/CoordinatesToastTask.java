package power.ranger.videos.bundle.gngxictp;

import android.widget.Toast;

import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.wikiApplication;

/**
 * Debug toast of the stored coordinates; coordinates must already hold two elements when it runs.
 */
final class CoordinatesToastTask implements Runnable {
    LocationResultHandler handler;

    CoordinatesToastTask(LocationResultHandler handler) { this.handler = handler; }
    public final void run() {  Toast.makeText(this.handler.activity, "LocationResultHandler.gotLocation(): Lat: " + LocaleInfo.decimalFormat.format(wikiApplication.coordinates[0]) + " Lon: " + LocaleInfo.decimalFormat.format(wikiApplication.coordinates[1]), Toast.LENGTH_SHORT).show(); }
};
