/*
 * Dialog button handler that forwards every click to the popup view's onPositiveClick, whichever
 * button was pressed.
 */
package com.ads.sdk.popup;

import android.content.DialogInterface;

final class PopupCloseListener implements DialogInterface.OnClickListener {
    final PopupView popupView;

    PopupCloseListener(PopupView popupView) {
        this.popupView = popupView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.popupView.onPositiveClick();
    }
}
