// Stand-in for the missing part of the bundled ad SDK: fetches nothing, every load comes back empty.
package com.ads.sdk;

import android.app.Activity;

public abstract class AdFetcher
{
	protected final Activity activity;
	protected final String appId;

	public AdFetcher(final Activity activity, final String appId)
	{
		this.activity = activity;
		this.appId = appId;
	}

	protected String buildUrl(final String resource, final String appId)
	{
		return "/apps/" + appId + "/" + resource;
	}

	public abstract String getEndpoint();

	public abstract AdView2 parseResponse(String response);

	/** No network: the listener is told at once that there is no ad. */
	public void load(final AdListener listener)
	{
		listener.onLoadEmpty();
	}
}
