/*
 * Button handler for the chat profile popup. A press cancels the dialog and then finishes the
 * popup activity.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class ProfilePopupCancelListener implements DialogInterface.OnClickListener {
    final wiki_Chat_ProfilePopup popup;

    ProfilePopupCancelListener(wiki_Chat_ProfilePopup p) {
        popup = p;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        popup.finish();
    }
}
