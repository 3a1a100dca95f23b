// Stand-in for the RevMob ad SDK: the featured ad call shows nothing.
package com.fxnieuwu;

import android.app.Activity;

public final class zcgkrpgc_2
{
	public static void zcgkrpgc(final Activity activity, final String appId)
	{
	}
}
