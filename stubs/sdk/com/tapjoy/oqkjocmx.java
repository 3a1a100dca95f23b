// Stand-in for the Tapjoy ad SDK: a featured ad object that holds no ad.
package com.tapjoy;

public class oqkjocmx
{
	public Object gngxictp;
}
