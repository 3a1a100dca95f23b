// Stand-in for the Flurry analytics/AppCircle SDK: records and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class qblqqmqo
{
	public static void zcgkrpgc()
	{
	}

	/** Session start: nothing is recorded. */
	public static void wwpxhhot(final Context context, final String apiKey)
	{
	}

	public static void rudgydlk()
	{
	}

	/** Session end: nothing to send. */
	public static void zcgkrpgc(final Context context)
	{
	}

	/** The AppCircle banner source. */
	public static wwpxhhot wwpxhhot()
	{
		return new wwpxhhot();
	}
}
