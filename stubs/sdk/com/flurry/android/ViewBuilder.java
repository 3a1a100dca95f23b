// Stand-in for the missing part of the bundled Flurry SDK: builds empty views, loads nothing.
package com.flurry.android;

import android.content.Context;
import android.view.View;

final class ViewBuilder
{
	static View build(final Context context, final String layoutFile)
	{
		return new View(context);
	}

	/** Would load the layout: nothing to load. */
	static void loadLayout(final ViewBuilder builder)
	{
	}
}
