/*
 * Finishes a logout on the share manager's handler. It shows a logout toast, empties the
 * "facebook-session" preferences that LoginDialogListener fills, and logs an analytics event. It
 * reaches the manager through the LogoutRequestListener that posted it.
 */
package power.ranger.videos.bundle.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import resources.R;
import power.ranger.videos.bundle.wikiApplication;

final class LogoutRunnable implements Runnable {
    final LogoutRequestListener owner;

    LogoutRunnable(LogoutRequestListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) this.owner.owner.activityRef.get();
        Toast.makeText(activity, activity.getString(R.string.logoutSuccess), Toast.LENGTH_SHORT).show();
        // Drop the stored session after logging out
        SharedPreferences.Editor editor = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
        // clear removes every key in this file, including both access_token and expires_in, so
        // neither value remains after commit.
        editor.clear();
        editor.commit();
        wikiApplication.analytics.trackEvent("FB_Main", "LogoutRequestListener.onComplete", this.owner.owner.userId, 0);
    }
}
