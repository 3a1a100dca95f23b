// Stand-in for the AdWhirl ad SDK: setup call, does nothing.
package com.adwhirl;

public final class qblqqmqo
{
	public static void zcgkrpgc()
	{
	}
}
