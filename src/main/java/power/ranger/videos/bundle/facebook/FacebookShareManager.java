/*
 * Keeps one FacebookSession and the user's profile for an activity. runWhenLoggedIn either runs an
 * action or stores it and starts the login. Listeners in this package then fetch the profile, save
 * it to the "facebook-session" preferences and run the stored action, or drop it via
 * abortPendingAction. Shares go through publish, which opens a feed dialog and records an
 * analytics event.
 */
package power.ranger.videos.bundle.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.social.facebook.FacebookSession;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import power.ranger.videos.bundle.activity.wiki_Chat;
import power.ranger.videos.bundle.locale.LocaleUtils;
import power.ranger.videos.bundle.wikiApplication;

/**
 * The app's Facebook login, profile and sharing. An action that needs a login (a share, or the
 * chat's "log in, then ...") is kept as pendingAction: without a valid session the login dialog
 * is opened, and the action runs only after the login and the profile request have succeeded.
 * The session and the profile are kept in the "facebook-session" preferences.
 */
public final class FacebookShareManager {
    /**
     * Requested on every login.
     */
    private static final String[] PERMISSIONS = new String[] {"publish_stream", "offline_access"};

    /**
     * A weak reference, so the manager does not keep a finished activity alive; readers must allow
     * for it being cleared.
     */
    WeakReference activityRef;
    FacebookSession session;
    Handler handler;
    /**
     * Only one action can wait. A second call to runWhenLoggedIn before the login ends replaces
     * the first action.
     */
    Runnable pendingAction;
    String userId;
    String userName;
    String accountName;
    String pictureUrl;

    public FacebookShareManager(Activity activity) {
        this.activityRef = new WeakReference(activity);
        // A no-argument Handler binds to the looper of the constructing thread, so the manager
        // must be built on a thread that has one.
        this.handler = new Handler();
        this.session = new FacebookSession(wikiApplication.facebookAppId);
        // Restore what the last login and profile request stored
        SharedPreferences prefs = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        this.session.setAccessToken(prefs.getString("access_token", null));
        // A missing expiry is read as 0 and given to the session like any stored value.
        this.session.setAccessExpires(prefs.getLong("expires_in", 0));
        this.userId = prefs.getString("id", null);
        this.userName = prefs.getString("name", null);
        this.accountName = prefs.getString("username", null);
        this.pictureUrl = prefs.getString("picture", null);
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    /**
     * Passes the result of the login activity (request code 5) to the session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.session.authorizeCallback(requestCode, resultCode, data);
    }

    /**
     * Logs in if needed, then runs the action.
     */
    public void runWhenLoggedIn(Activity activity, Runnable action) {
        setActivity(activity);
        if (this.session.isSessionValid()) {
            action.run();
        } else {
            // Stored before authorize, so the login listener finds it when the login completes.
            this.pendingAction = action;
            this.session.authorize(activity, PERMISSIONS, new LoginDialogListener(this, (byte) 0));
        }
    }

    /**
     * Shares a video link through the feed dialog.
     */
    public void share(Activity activity, String title, String author, String url) {
        // Share type 0 marks a video share; it is used only as the analytics value.
        runWhenLoggedIn(activity, new PublishRunnable(this, activity, "feed", 0, title, url, author, null, null));
    }

    /**
     * Shares the article page through the feed dialog; the query, if any, is the caption.
     */
    public void shareArticle(Activity activity, String title, String query) {
        // Spaces become underscores before encoding so they are not sent as '+'. For example,
        // title "Power Rangers" gives path /wiki/Power_Rangers under the current language's
        // subdomain.
        String link = "http://" + LocaleUtils.languageCode(wikiApplication.languageId) + ".wikipedia.org/wiki/"
                + URLEncoder.encode(title.replace(' ', '_'));
        runWhenLoggedIn(activity, new PublishRunnable(this, activity, "feed", 1, title, link, query, null, null));
    }

    /**
     * Requests the profile; UserRequestListener stores it and runs the pending action.
     */
    public void requestUserData() {
        this.session.request("me", new UserRequestListener(this));
    }

    /**
     * Signs out; LogoutRequestListener then clears the stored session.
     */
    public void logout(Activity activity) {
        setActivity(activity);
        this.session.logout(activity, new LogoutRequestListener(this, (byte) 0));
    }

    /**
     * The session, or null while not logged in.
     */
    public FacebookSession getSession() {
        // An expired or missing token gives null, so callers must check before using the session.
        return this.session.isSessionValid() ? this.session : null;
    }

    public String getAccessToken() {
        return this.session.getAccessToken();
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Both this and getUserName return the stored "username" value; the full name comes from
     * getUserFullName.
     */
    public String getPersonaId() {
        return this.accountName;
    }

    public String getUserFullName() {
        return this.userName;
    }

    public String getUserName() {
        return this.accountName;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    /**
     * The load methods read the preferences, not the fields, so they show what was last saved.
     */
    public String loadUserId() {
        return loadString("id");
    }

    public String loadDefaultUserId() {
        return loadString("username");
    }

    public String loadUserName() {
        return loadString("name");
    }

    private String loadString(String key) {
        Activity activity = (Activity) this.activityRef.get();
        // Once the activity has been collected there is no context for the preferences, so null is
        // returned.
        if (activity == null) {
            return null;
        }
        return activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Failure step of the login and the profile request: drops the pending action and closes the
     * chat's progress dialog.
     */
    static void abortPendingAction(FacebookShareManager manager) {
        manager.pendingAction = null;
        // The chat screen's progress dialog is closed whichever screen started the action.
        if (wiki_Chat.progressDialog != null) {
            wiki_Chat.progressDialog.cancel();
        }
    }

    /**
     * Opens the feed dialog with the given values.
     */
    static void publish(FacebookShareManager manager, Activity activity, String actionType, int shareType,
            String title, String link, String caption, String description, String picture) {
        Bundle params = new Bundle();
        params.putString("name", title);
        params.putString("link", link);
        // Optional values are only added when present.
        if (caption != null) {
            params.putString("caption", caption);
        }
        if (description != null) {
            params.putString("description", description);
        }
        if (picture != null) {
            params.putString("picture", picture);
        }
        // Logged with action "publish " plus the dialog type, the user ID as label, and the share
        // type as value.
        wikiApplication.analytics.trackEvent("FB_Main", "publish " + actionType, manager.userId, shareType);
        // The dialog's outcome goes to UpdateStatusListener.
        manager.session.dialog(activity, actionType, params, new UpdateStatusListener(manager, (byte) 0));
    }
}
