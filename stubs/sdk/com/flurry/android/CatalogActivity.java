// Stand-in for the missing part of the bundled Flurry SDK: the app catalog screen; "Previous" closes it.
package com.flurry.android;

import android.app.Activity;
import android.view.View;

public class CatalogActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onClick(final View v)
	{
		finish();
	}
}
