// Stand-in for the exit offer SDK: shows nothing.
package com.exitoffer;

import android.app.Activity;

public final class ExitOfferLauncher
{
	public static void show(final Activity activity, final String offerId)
	{
	}
}
