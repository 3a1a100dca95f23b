// Stand-in for the missing part of the bundled Flurry SDK: holds a count, counts nothing.
package com.flurry.android;

final class Countdown
{
	final int count;

	Countdown(final int count)
	{
		this.count = count;
	}
}
