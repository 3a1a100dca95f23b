/*
 * Fetches a popup ad from the pop_ups endpoint for the app id. It builds a PopupView from the
 * reply's message and the href of the first link under "pop_up".
 */
package com.ads.sdk.popup;

import android.app.Activity;

import com.ads.sdk.AdFetcher;
import com.ads.sdk.AdView2;

import org.json.JSONException;
import org.json.JSONObject;

public final class PopupRequest extends AdFetcher {
    public PopupRequest(Activity activity, String appId) {
        super(activity, appId);
    }

    @Override
    public final AdView2 parseResponse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            String message = root.getJSONObject("pop_up").getString("message");
            // An empty links array or any missing key throws JSONException, so the parse returns
            // null instead of a popup without a link.
            String destinationUrl = root.getJSONObject("pop_up").getJSONArray("links").getJSONObject(0).getString("href");
            return new PopupView(message, destinationUrl, activity);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final String getEndpoint() {
        return buildUrl("pop_ups", appId);
    }
}
