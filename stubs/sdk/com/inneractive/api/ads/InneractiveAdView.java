// Stand-in for the Inneractive ad SDK: an empty ad view that shows nothing.
package com.inneractive.api.ads;

import android.content.Context;
import android.view.View;

public class InneractiveAdView extends View
{
	public InneractiveAdView(final Context context)
	{
		super(context);
	}
}
