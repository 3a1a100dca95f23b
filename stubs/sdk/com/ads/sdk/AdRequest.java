// Stand-in for the missing part of the bundled ad SDK: a request with a JSON body; loads no images.
package com.ads.sdk;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdRequest extends AdFetcher
{
	public AdRequest(final Activity activity, final String appId)
	{
		super(activity, appId);
	}

	public abstract JSONObject buildRequestBody();

	/** Nothing about the device is reported. */
	public static JSONObject getDeviceInfo()
	{
		return new JSONObject();
	}

	/** No network: no image is ever loaded. */
	protected Drawable loadImage(final JSONArray links)
	{
		return null;
	}

	/** The first link's href, or null. */
	protected String findLink(final JSONArray links)
	{
		final JSONObject link = links.optJSONObject(0);
		return link == null ? null : link.optString("href", null);
	}
}
