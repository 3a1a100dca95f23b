/*
 * Runnable that, when run, asks ViewBuilder to load the layout of the builder held in a
 * ViewContext.
 */
package com.flurry.android;

import android.content.Context;

final class ViewLoadTask implements Runnable {
    private ViewContext holder;

    ViewLoadTask(ViewContext holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        ViewBuilder builder = holder.builder;
        Context context = holder.context;
        ViewBuilder.loadLayout(builder);
    }
}
