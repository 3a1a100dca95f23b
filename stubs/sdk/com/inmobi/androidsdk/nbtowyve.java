// Stand-in for the InMobi ad SDK: ad states.
package com.inmobi.androidsdk;

public enum nbtowyve
{
	READY
}
