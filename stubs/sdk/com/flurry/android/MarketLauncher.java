// Stand-in for the missing part of the bundled Flurry SDK: launches no market and reports errors to the log.
package com.flurry.android;

import android.content.Context;

final class MarketLauncher
{
	static String TAG = "FlurryAgent";
	ResultCallback callback;
	private final long id;

	MarketLauncher(final long id)
	{
		this.id = id;
	}

	/** Would open the market at url: nothing is opened. */
	static void openMarket(final MarketLauncher launcher, final Context context, final String url)
	{
	}

	long getId()
	{
		return id;
	}

	void onError(final String message)
	{
		Log2.e(TAG, message);
	}
}
