// Stand-in for the Flurry AppCircle SDK: banners are empty views that show nothing.
package com.flurry.android;

import android.app.Activity;
import android.view.View;

public class wwpxhhot
{
	public View zcgkrpgc(final Activity activity, final String hook)
	{
		return new View(activity);
	}
}
