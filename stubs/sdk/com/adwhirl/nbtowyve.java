// Stand-in for the AdWhirl ad SDK: targeting settings, all ignored.
package com.adwhirl;

public final class nbtowyve
{
	public static void zcgkrpgc()
	{
	}

	public static void zcgkrpgc(final int age)
	{
	}

	public static void zcgkrpgc(final gngxictp gender)
	{
	}

	public static void zcgkrpgc(final String postalCode)
	{
	}

	public static void wwpxhhot(final String keywords)
	{
	}
}
