/*
 * The last step of a login: runs on the manager's handler after the profile request succeeded. It
 * saves the profile and then runs the waiting action.
 */
package power.ranger.videos.bundle.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runs on the owner's handler once the profile has arrived: stores the profile with the session
 * and then runs the action that waited for the login, once.
 */
final class PendingActionRunner implements Runnable {
    final UserRequestListener listener;

    PendingActionRunner(UserRequestListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        FacebookShareManager owner = this.listener.owner;
        Activity activity = (Activity) owner.activityRef.get();
        // Without a live activity the profile is not saved, but the waiting action still runs.
        if (activity != null) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
            editor.putString("id", owner.userId);
            editor.putString("name", owner.userName);
            editor.putString("username", owner.accountName);
            editor.putString("picture", owner.pictureUrl);
            editor.commit();
        }
        Runnable action = owner.pendingAction;
        // Cleared before running, so the action runs once and any action it queues is not wiped.
        owner.pendingAction = null;
        if (action != null) {
            action.run();
        }
    }
}
