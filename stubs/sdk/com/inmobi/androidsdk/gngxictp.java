// Stand-in for the InMobi ad SDK: the ad listener interface the app implements (never called).
package com.inmobi.androidsdk;

public interface gngxictp
{
	void fxnieuwu();

	void rudgydlk();

	void wwpxhhot();

	void zcgkrpgc();
}
