// Stand-in for the interstitial ad SDK: shows nothing.
package com.interstitial;

public class InterstitialAd
{
	public void showInterstitial()
	{
	}
}
