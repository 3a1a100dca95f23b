// Stand-in for the missing part of the bundled ad SDK: the load callback interface.
package com.ads.sdk;

public interface AdListener
{
	void onLoadEmpty();

	void onLoaded(AdView2 ad);
}
