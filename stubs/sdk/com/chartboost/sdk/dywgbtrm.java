// Stand-in for the Chartboost ad SDK: an ad session that shows nothing.
package com.chartboost.sdk;

import android.app.Activity;

public class dywgbtrm
{
	private static final dywgbtrm shared = new dywgbtrm();

	/** The session for an activity; the same inert object every time, so it is cheap. */
	public static dywgbtrm zcgkrpgc(final Activity activity)
	{
		return shared;
	}

	/** App id: ignored. */
	public void zcgkrpgc(final String appId)
	{
	}

	/** App signature: ignored. */
	public void wwpxhhot(final String appSignature)
	{
	}

	/** Shows an interstitial at the given location: nothing to show. */
	public void rudgydlk(final String location)
	{
	}

	/** Start of session: nothing to report. */
	public void fxnieuwu()
	{
	}
}
