// Stand-in for the AdMob ad SDK: an empty banner view that shows nothing.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout
{
	public AdView(final Activity activity, final nbtowyve size, final String adUnitId)
	{
		super(activity);
	}

	/** Load request: nothing is loaded. */
	public void zcgkrpgc(final fxnieuwu request)
	{
	}
}
