// Stand-in for the missing part of the bundled Flurry SDK: writes to the local log.
package com.flurry.android;

import android.util.Log;

final class Log2
{
	static void e(final String tag, final String message)
	{
		Log.e(tag, message);
	}
}
