/*
 * Dialog button handler that dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.ads.sdk.popup;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnClickListener {
    final PopupView popupView;

    PopupDismissListener(PopupView popupView) {
        this.popupView = popupView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
