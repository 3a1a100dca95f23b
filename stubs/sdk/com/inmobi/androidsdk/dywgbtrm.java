// Stand-in for the InMobi ad SDK: gender values for targeting.
package com.inmobi.androidsdk;

public enum dywgbtrm
{
	MALE, FEMALE
}
