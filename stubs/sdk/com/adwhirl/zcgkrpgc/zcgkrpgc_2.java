// Stand-in for the AdWhirl ad SDK: adapter settings, all ignored.
package com.adwhirl.zcgkrpgc;

public final class zcgkrpgc_2
{
	public static void zcgkrpgc(final String value)
	{
	}

	public static void wwpxhhot(final String value)
	{
	}

	public static void rudgydlk(final String value)
	{
	}
}
