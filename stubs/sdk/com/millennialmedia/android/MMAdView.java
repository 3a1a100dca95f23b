// Stand-in for the Millennial Media ad SDK: an empty ad view that shows nothing.
package com.millennialmedia.android;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.Hashtable;

public class MMAdView extends FrameLayout
{
	public MMAdView(final Activity activity, final String apid, final String adType,
			final Hashtable<String, String> metaValues, final byte b)
	{
		super(activity);
	}

	public MMAdView(final Activity activity, final String apid, final String adType,
			final Hashtable<String, String> metaValues)
	{
		super(activity);
	}

	/** Full-screen show: nothing to show. */
	public void wwpxhhot()
	{
	}
}
