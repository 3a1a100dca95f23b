/*
 * Defers showing a popup: when run, it passes the stored view and listener to
 * PopupView.showDialog.
 */
package com.ads.sdk.popup;

import com.ads.sdk.AdListener;

final class PopupShowTask implements Runnable {
    final PopupView popupView;
    final AdListener listener;

    PopupShowTask(PopupView popupView, AdListener adListener) {
        this.popupView = popupView;
        this.listener = adListener;
    }

    @Override
    public final void run() {
        PopupView.showDialog(this.popupView, this.listener);
    }
}
