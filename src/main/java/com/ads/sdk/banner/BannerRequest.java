/*
 * Builds the banner ad request and turns the server's reply into a BannerImage. The request body
 * carries device info, the SDK version and the requested size, and it is sent to the banners path
 * for the app id. parseResponse walks the returned banners in order and yields the first one that
 * has both a loadable image and a link, or null.
 */
package com.ads.sdk.banner;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.ads.sdk.AdRequest;
import com.ads.sdk.AdView2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerRequest extends AdRequest {
    private String size;

    public BannerRequest(Activity activity, String appId, String size) {
        super(activity, appId);
        this.size = size;
    }

    @Override
    public final JSONObject buildRequestBody() {
        try {
            JSONObject root = new JSONObject();
            root.put("device", AdRequest.getDeviceInfo());
            root.put("sdk", new JSONObject().put("version", "3.2.3"));
            root.put("ad", new JSONObject().put("size", this.size));
            return root;
        } catch (JSONException e) {
            // A JSON error while building yields null rather than a partial body.
            return null;
        }
    }

    @Override
    public final String getEndpoint() {
        return buildUrl("banners", appId);
    }

    @Override
    public final AdView2 parseResponse(String response) {
        try {
            // A missing or non-array "banners" key throws JSONException, which ends in null just
            // as malformed text does.
            JSONArray banners = new JSONObject(response).getJSONArray("banners");
            for (int i = 0; i < banners.length(); i++) {
                // A banner without "links" is skipped like one without an image or a link.
                JSONArray links = ((JSONObject) banners.get(i)).optJSONArray("links");
                if (links == null) continue;
                Drawable image = loadImage(links);
                String link = findLink(links);
                // Example: if banner 0 has links but no image and banner 1 has both, banner 1 is
                // returned.
                if (image != null && link != null) {
                    return new BannerImage(image, link, this.activity);
                }
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }
}
