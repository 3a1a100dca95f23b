// Stand-in for the Inneractive ad SDK: builds an empty ad view.
package com.inneractive.api.ads;

import android.app.Activity;

import java.util.Hashtable;

public final class zcgkrpgc_2
{
	public static InneractiveAdView zcgkrpgc(final Activity activity, final String appId,
			final Hashtable<String, String> metaData)
	{
		return new InneractiveAdView(activity);
	}
}
