// Stand-in for the Tapjoy ad SDK: the featured ad notifier the app implements.
package com.tapjoy;

public interface vwigkrbc
{
	void zcgkrpgc(oqkjocmx ad);

	void wwpxhhot(String reason);
}
