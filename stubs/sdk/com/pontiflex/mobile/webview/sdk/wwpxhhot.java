// Stand-in for the Pontiflex offer SDK: hands out an offer helper that shows nothing.
package com.pontiflex.mobile.webview.sdk;

import android.app.Application;

public final class wwpxhhot
{
	public static nbtowyve zcgkrpgc(final Application application)
	{
		return new nbtowyve();
	}
}
