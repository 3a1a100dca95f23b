// Stand-in for the AdMob ad SDK: an ad request with no content.
package com.google.ads;

public class fxnieuwu
{
	public fxnieuwu()
	{
	}
}
