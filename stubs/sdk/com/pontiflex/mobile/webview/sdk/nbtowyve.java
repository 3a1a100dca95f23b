// Stand-in for the Pontiflex offer SDK: an offer helper that has no registration and shows nothing.
package com.pontiflex.mobile.webview.sdk;

public class nbtowyve
{
	public qblqqmqo qblqqmqo()
	{
		return new qblqqmqo();
	}

	/** Whether registration info is stored: never. */
	public boolean rudgydlk()
	{
		return false;
	}

	/** Shows the offer: nothing to show. */
	public void zcgkrpgc(final qblqqmqo offer)
	{
	}
}
