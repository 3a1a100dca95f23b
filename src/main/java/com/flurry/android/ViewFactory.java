package com.flurry.android;

import android.content.Context;
import android.view.View;

/**
 * A factory that creates views through ViewBuilder.
 */
public final class ViewFactory {

    /**
     * Creates a view for the given name.
     * 
     * @param context
     *            An activity context
     * @param layoutFile
     *            The name of the layout to build
     * 
     * @return The view built by ViewBuilder.
     */
    public static View createView(Context context, String layoutFile) {
        // Delegates entirely to ViewBuilder.build, so the result and any failure come from
        // ViewBuilder.
        return ViewBuilder.build(context, layoutFile);
    }
}
