/*
 * Ignores empty loads and, on success, registers itself as the listener of the loaded popup view.
 */
package com.ads.sdk.popup;

import com.ads.sdk.AdListener;
import com.ads.sdk.AdView2;

final class NoOpPopupListener implements AdListener {
    @Override
    public final void onLoadEmpty() {
    }

    @Override
    public final void onLoaded(AdView2 popup) {
        ((PopupView) popup).setListener(this);
    }
}
