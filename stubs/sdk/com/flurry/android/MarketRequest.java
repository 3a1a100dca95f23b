// Stand-in for the missing part of the bundled Flurry SDK: one market launch request.
package com.flurry.android;

import android.content.Context;

final class MarketRequest
{
	/** Receives the launch status; ResultCallback itself declares no methods. */
	interface StatusCallback extends ResultCallback
	{
		void onResult(StatusEvent event);
	}

	MarketLauncher session;
	Context context;
	StatusCallback resultCallback;
	String url;
}
