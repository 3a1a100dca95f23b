// Stand-in for the InMobi ad SDK: a full-screen ad that never loads and shows nothing.
package com.inmobi.androidsdk;

import android.app.Activity;

public class zcgkrpgc_2
{
	public zcgkrpgc_2(final Activity activity, final String appId)
	{
	}

	/** Sets the listener; it is never called. */
	public void zcgkrpgc(final gngxictp listener)
	{
	}

	/** State: no ad is ever ready, so this is never READY. */
	public nbtowyve zcgkrpgc()
	{
		return null;
	}

	/** Show: nothing to show. */
	public void wwpxhhot()
	{
	}

	/** Load: nothing is loaded. */
	public void zcgkrpgc(final ivrymzzk request)
	{
	}
}
