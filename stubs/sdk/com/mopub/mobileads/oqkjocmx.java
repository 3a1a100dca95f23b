// Stand-in for the MoPub ad SDK: an interstitial that shows nothing.
package com.mopub.mobileads;

import android.app.Activity;

public class oqkjocmx
{
	public oqkjocmx(final Activity activity, final String adUnitId)
	{
	}

	/** Destroy: nothing to release. */
	public void fxnieuwu()
	{
	}

	/** Show: nothing to show. */
	public void rudgydlk()
	{
	}
}
