// Stand-in for the AdWhirl ad SDK: gender values for targeting.
package com.adwhirl;

public enum gngxictp
{
	MALE, FEMALE
}
