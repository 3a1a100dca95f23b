// Stand-in for the RevMob ad SDK: an empty banner view that shows nothing.
package com.fxnieuwu.zcgkrpgc.zcgkrpgc;

import android.app.Activity;
import android.view.View;

public class zcgkrpgc_2 extends View
{
	public zcgkrpgc_2(final String appId, final Activity activity)
	{
		super(activity);
	}
}
