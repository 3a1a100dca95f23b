// Stand-in for the missing part of the bundled ad SDK: a loaded ad; opening it does nothing.
package com.ads.sdk;

import android.app.Activity;

public class AdView2
{
	protected final Activity activity;
	protected final String endpoint;

	public AdView2(final Activity activity, final String endpoint)
	{
		this.activity = activity;
		this.endpoint = endpoint;
	}

	/** Opens the ad's link: ads lead nowhere here. */
	public void open()
	{
	}
}
