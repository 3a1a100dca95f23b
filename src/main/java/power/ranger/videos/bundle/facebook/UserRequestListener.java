/*
 * Handles the response to the user-data request. On success it parses the JSON, copies picture,
 * name, username and id into the owner's fields, and posts a PendingActionRunner to the owner's
 * handler. Each failure callback first runs the base class's handling, then calls
 * abortPendingAction on the owner and logs an analytics event.
 */
package power.ranger.videos.bundle.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.social.facebook.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import power.ranger.videos.bundle.wikiApplication;

public final class UserRequestListener extends LoggingRequestListener {
    final FacebookShareManager owner;

    public UserRequestListener(FacebookShareManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onFacebookError(FacebookError e, Object state) {
        super.onFacebookError(e, state);
        FacebookShareManager.abortPendingAction(this.owner);
        wikiApplication.analytics.trackEvent("FB_Main", "UserRequestListener.onFacebookError", this.owner.userId, 0);
    }

    @Override
    public final void onFileNotFound(FileNotFoundException e, Object state) {
        super.onFileNotFound(e, state);
        FacebookShareManager.abortPendingAction(this.owner);
        wikiApplication.analytics.trackEvent("FB_Main", "UserRequestListener.onFileNotFoundException", this.owner.userId, 0);
    }

    @Override
    public final void onIOError(IOException e, Object state) {
        super.onIOError(e, state);
        FacebookShareManager.abortPendingAction(this.owner);
        wikiApplication.analytics.trackEvent("FB_Main", "UserRequestListener.onIOException", this.owner.userId, 0);
    }

    @Override
    public final void onComplete(String response) {
        // A response that is not valid JSON leaves jsonObject null and takes the early return
        // below, so no PendingActionRunner is posted and abortPendingAction is not called.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
        }
        if (jsonObject == null) {
            // The user id is passed as null in this event, where the other events pass the owner's
            // userId.
            wikiApplication.analytics.trackEvent("FB_Main", "UserRequestListener.onComplete failed with null jsonObject", null, 0);
            Toast.makeText((Activity) this.owner.activityRef.get(), "jsonObject==null", Toast.LENGTH_LONG).show();
            return;
        }
        // Each field is read in its own try block, so a missing key skips only that field and the
        // owner keeps its earlier value. For example, a response with id and name but no picture
        // still updates userName and userId.
        try {
            this.owner.pictureUrl = jsonObject.getString("picture");
        } catch (JSONException e) {
        }
        try {
            this.owner.userName = jsonObject.getString("name");
        } catch (JSONException e) {
        }
        try {
            this.owner.accountName = jsonObject.getString("username");
        } catch (JSONException e) {
        }
        try {
            this.owner.userId = jsonObject.getString("id");
        } catch (JSONException e) {
        }
        // The runner is posted only after all four assignments, so it runs with whatever fields
        // this response set.
        this.owner.handler.post(new PendingActionRunner(this));
    }

    @Override
    public final void onMalformedUrl(MalformedURLException e, Object state) {
        super.onMalformedUrl(e, state);
        FacebookShareManager.abortPendingAction(this.owner);
        wikiApplication.analytics.trackEvent("FB_Main", "UserRequestListener.onMalformedURLException", this.owner.userId, 0);
    }
}
