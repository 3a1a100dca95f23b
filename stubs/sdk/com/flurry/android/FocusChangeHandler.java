// Stand-in for the missing part of the bundled Flurry SDK: swaps the "Previous" label on focus.
package com.flurry.android;

import android.view.View;
import android.widget.TextView;

final class FocusChangeHandler implements View.OnFocusChangeListener
{
	private final PreviousButtonLayout layout;
	private final TextView label;

	FocusChangeHandler(final PreviousButtonLayout layout, final TextView label)
	{
		this.layout = layout;
		this.label = label;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus)
	{
		label.setText(hasFocus ? layout.previousFocusedLabel : layout.previousLabel);
	}
}
