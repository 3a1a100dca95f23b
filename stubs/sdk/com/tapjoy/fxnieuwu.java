// Stand-in for the Tapjoy ad SDK: requests are never answered and nothing is shown.
package com.tapjoy;

public class fxnieuwu
{
	public static void zcgkrpgc()
	{
	}

	/** Display (banner) ad request: never answered. */
	public static void zcgkrpgc(final wnxdeozw notifier)
	{
	}

	/** Featured (full-screen) ad request: never answered. */
	public static void zcgkrpgc(final vwigkrbc notifier)
	{
	}

	/** Shows the featured ad: nothing to show. */
	public void wwpxhhot()
	{
	}
}
