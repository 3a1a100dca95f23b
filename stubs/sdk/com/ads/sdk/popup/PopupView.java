// Stand-in for the missing part of the bundled ad SDK: a popup ad that never shows a dialog.
package com.ads.sdk.popup;

import android.app.Activity;

import com.ads.sdk.AdListener;
import com.ads.sdk.AdView2;

public class PopupView extends AdView2
{
	public PopupView(final String message, final String url, final Activity activity)
	{
		super(activity, url);
	}

	/** The popup reports nothing, so the listener is not kept. */
	public void setListener(final AdListener listener)
	{
	}

	public void onPositiveClick()
	{
		open();
	}

	/** Shows nothing. */
	public static void showDialog(final PopupView popup, final AdListener listener)
	{
	}
}
