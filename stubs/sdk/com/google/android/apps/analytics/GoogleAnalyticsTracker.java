// Stand-in for the Google Analytics tracker: sends nothing, only writes to the local log.
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "Analytics";
	private static GoogleAnalyticsTracker instance;

	public static synchronized GoogleAnalyticsTracker getInstance()
	{
		if (instance == null) instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void trackPageView(final String page)
	{
		// The real tracker stores each hit until dispatch() sends it; this stub only logs it.
		Log.d(TAG, "page " + page);
	}

	public void trackEvent(final String category, final String action, final String label,
			final int value)
	{
		Log.d(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	/** Nothing is queued, so there is nothing to send. */
	public void dispatch()
	{
	}

	public void flush()
	{
	}
}
