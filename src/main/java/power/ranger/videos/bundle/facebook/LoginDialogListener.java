/*
 * Handles the outcome of the login dialog for a FacebookShareManager. On success it saves the
 * session's access token and expiry in the "facebook-session" preferences, shows a toast and asks
 * the owner to request user data. On cancel or either kind of error it calls abortPendingAction on
 * the owner. Every callback logs an analytics event tagged with the owner's current userId.
 */
package power.ranger.videos.bundle.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.social.facebook.DialogError;
import com.social.facebook.DialogListener;
import com.social.facebook.FacebookError;
import com.social.facebook.FacebookSession;

import resources.R;
import power.ranger.videos.bundle.wikiApplication;

final class LoginDialogListener implements DialogListener {
    final FacebookShareManager owner;

    private LoginDialogListener(FacebookShareManager owner) {
        super();
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this package-visible constructor only forwards to the private
     * one.
     */
    LoginDialogListener(FacebookShareManager owner, byte b) {
        this(owner);
    }

    @Override
    public final void onCancel() {
        FacebookShareManager.abortPendingAction(this.owner);
        wikiApplication.analytics.trackEvent("FB_Main", "LoginDialogListener.onCancel", this.owner.userId, 0);
    }

    @Override
    public final void onFacebookError(FacebookError e) {
        Activity activity = (Activity) this.owner.activityRef.get();
        // The toast text is the localized prefix followed by the error's string form.
        Toast.makeText(activity, activity.getString(R.string.loginErrorPrefix) + e, Toast.LENGTH_LONG).show();
        FacebookShareManager.abortPendingAction(this.owner);
        wikiApplication.analytics.trackEvent("FB_Main", "LoginDialogListener.onFacebookError", this.owner.userId, 0);
    }

    @Override
    public final void onComplete(Bundle values) {
        Activity activity = (Activity) this.owner.activityRef.get();
        FacebookSession session = this.owner.session;
        // Persist the new token and its expiry
        SharedPreferences.Editor editor = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
        editor.putString("access_token", session.getAccessToken());
        editor.putLong("expires_in", session.getAccessExpires());
        // commit writes synchronously, so the token and expiry are stored before the toast and the
        // user-data request that follow.
        editor.commit();
        Toast.makeText(activity, activity.getString(R.string.loginSuccess), Toast.LENGTH_SHORT).show();
        this.owner.requestUserData();
        // The event is tagged with the userId the owner holds at this moment, which the user-data
        // request has not yet been shown to change.
        wikiApplication.analytics.trackEvent("FB_Main", "LoginDialogListener.onComplete", this.owner.userId, 0);
    }

    @Override
    public final void onError(DialogError e) {
        Activity activity = (Activity) this.owner.activityRef.get();
        Toast.makeText(activity, activity.getString(R.string.loginErrorPrefix) + e, Toast.LENGTH_LONG).show();
        FacebookShareManager.abortPendingAction(this.owner);
        wikiApplication.analytics.trackEvent("FB_Main", "LoginDialogListener.onError", this.owner.userId, 0);
    }
}
