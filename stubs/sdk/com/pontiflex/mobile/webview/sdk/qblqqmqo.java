// Stand-in for the Pontiflex offer SDK: an offer with no content.
package com.pontiflex.mobile.webview.sdk;

public class qblqqmqo
{
	public void gngxictp()
	{
	}
}
