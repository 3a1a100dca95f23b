// Stand-in for the MoPub ad SDK: an empty banner view that shows nothing.
package com.mopub.mobileads;

import android.app.Activity;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout
{
	public MoPubView(final Activity activity)
	{
		super(activity);
	}

	/** Ad unit id: ignored. */
	public void rudgydlk(final String adUnitId)
	{
	}

	/** Keywords: ignored. */
	public void fxnieuwu(final String keywords)
	{
	}

	/** Load: nothing is loaded. */
	public void zcgkrpgc()
	{
	}

	/** Destroy: nothing to release. */
	public void wwpxhhot()
	{
	}
}
