// Stand-in for the AdWhirl ad SDK: an empty layout that shows nothing.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout
{
	public AdWhirlLayout(final Activity activity, final String key)
	{
		super(activity);
	}

	/** Refresh: nothing to load. */
	public void zcgkrpgc()
	{
	}

	public void zcgkrpgc(final zcgkrpgc_2 holder)
	{
	}
}
