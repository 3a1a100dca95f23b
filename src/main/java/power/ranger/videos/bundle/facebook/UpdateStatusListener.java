/*
 * Reports the result of a publish dialog to the user. Completion, cancel and error each show a
 * toast on the owner's activity and log an analytics event with the owner's userId. Unlike the
 * login and user-request listeners, none of these callbacks calls abortPendingAction.
 */
package power.ranger.videos.bundle.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.social.facebook.FacebookError;

import resources.R;
import power.ranger.videos.bundle.wikiApplication;

final class UpdateStatusListener extends DefaultDialogListener {
    final FacebookShareManager owner;

    private UpdateStatusListener(FacebookShareManager owner) {
        super();
        this.owner = owner;
    }

    UpdateStatusListener(FacebookShareManager owner, byte b) {
        this(owner);
    }

    @Override
    public final void onDialogComplete(Bundle values) {
        Activity activity = (Activity) this.owner.activityRef.get();
        // A post_id in the result bundle selects the post message. A completed dialog without one
        // shows the share message instead.
        if (values.getString("post_id") != null) {
            Toast.makeText(activity, activity.getString(R.string.postSuccess), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.shareSuccess), Toast.LENGTH_SHORT).show();
        }
        wikiApplication.analytics.trackEvent("FB_Main", "UpdateStatusListener.onComplete", this.owner.userId, 0);
    }

    @Override
    public final void onDialogCancel() {
        Activity activity = (Activity) this.owner.activityRef.get();
        Toast.makeText(activity, activity.getString(R.string.cancelledMessage), Toast.LENGTH_SHORT).show();
        wikiApplication.analytics.trackEvent("FB_Main", "UpdateStatusListener.onCancel", this.owner.userId, 0);
    }

    @Override
    public final void onDialogError(FacebookError e) {
        // This toast uses a fixed English prefix plus the error message, where the other toasts in
        // this file use string resources.
        Toast.makeText((Activity) this.owner.activityRef.get(), "Facebook Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        wikiApplication.analytics.trackEvent("FB_Main", "UpdateStatusListener.onFacebookError", this.owner.userId, 0);
    }
}
