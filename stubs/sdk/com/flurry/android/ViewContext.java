// Stand-in for the missing part of the bundled Flurry SDK: a builder with its context.
package com.flurry.android;

import android.content.Context;

final class ViewContext
{
	ViewBuilder builder;
	Context context;
}
