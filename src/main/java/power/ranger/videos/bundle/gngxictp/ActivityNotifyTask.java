/*
 * Runnable posted to the UI thread that calls fetchNearMeArticles on the activity held in
 * LocationSession.activity.
 */
package power.ranger.videos.bundle.gngxictp;

final class ActivityNotifyTask implements Runnable {
    LocationResultHandler handler;

    ActivityNotifyTask(LocationResultHandler handler) { this.handler = handler; }
    public final void run() {
        LocationSession.activity.fetchNearMeArticles();
    }
};
