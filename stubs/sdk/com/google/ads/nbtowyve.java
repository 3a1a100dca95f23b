// Stand-in for the AdMob ad SDK: banner sizes.
package com.google.ads;

public enum nbtowyve
{
	wwpxhhot
}
