// Stand-in for the InMobi ad SDK: an ad request; its settings are ignored.
package com.inmobi.androidsdk;

public class ivrymzzk
{
	public ivrymzzk()
	{
	}

	public void udqweoxh()
	{
	}

	public void zcgkrpgc(final int age)
	{
	}

	public void zcgkrpgc(final dywgbtrm gender)
	{
	}
}
