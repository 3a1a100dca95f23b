// Stand-in for the push/interstitial ad SDK: starts nothing and shows nothing.
package com.rgbVcXxa.uRnKKzxG70431;

import android.content.Context;

public class zcgkrpgc_2
{
	public zcgkrpgc_2(final Context context)
	{
	}

	/** Test mode flag: ignored. */
	public static void zcgkrpgc(final boolean testMode)
	{
	}

	/** Starts the push service: nothing is started. */
	public static void wwpxhhot()
	{
	}

	/** Shows an ad: nothing to show. */
	public void rudgydlk()
	{
	}
}
