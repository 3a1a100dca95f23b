/*
 * Toggles whether the user named in the chat profile popup is ignored. The action button's label
 * picks the branch: the ignore label stores the name through wikiApplication.database, and any
 * other label removes it with IgnoreItem.remove. The label then flips and the popup closes.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import power.ranger.videos.bundle.wikiApplication;
import power.ranger.videos.bundle.profile.IgnoreItem;
import resources.R;

final class ProfilePopupIgnoreListener implements DialogInterface.OnClickListener {
    final wiki_Chat_ProfilePopup popup;

    ProfilePopupIgnoreListener(wiki_Chat_ProfilePopup p) {
        popup = p;
    }
    @Override
    public final void onClick( final DialogInterface dialog, final int id ) {
        
        // The visible label is the only state that decides the action, so each branch must set the
        // opposite label for the next press to reverse it.
        if (popup.actionButton.getText().toString().equals(popup.getString(R.string.ignore))) {

            String userId = popup.nameView.getText().toString();
            // store into database
            Cursor cursor = null;
            try {
               cursor = wikiApplication.database.getIgnored(userId);
               // A matching row means the user was ignored before, so that row is updated rather
               // than a second one inserted.
               if (cursor.getCount() > 0) {
                    // if previous record exists, update it
                    boolean update_result = wikiApplication.database.updateIgnore(userId);
                    Log.d("app", "IgnoreList.MarkIgnore() userId=" + userId + ". update_result=" + update_result);
                } else {
                    // if no previous record exists, add one
                    long insertResult = wikiApplication.database.addIgnore(userId);
                    Log.d("app", "IgnoreList.MarkIgnore() userId=" + userId + ". insert_result=" + insertResult);
                }
            } catch (SQLException e) {
                Log.e("app", "IgnoreList.MarkIgnore() e=" + e);
            }
            // Closing happens after the try, so it also runs after a caught SQLException. The
            // cursor is still null if getIgnored itself threw.
            if (cursor != null) {
                cursor.close();
            }

            popup.actionButton.setText(R.string.unignore); 

        } else {
            // remove from ignore list
            IgnoreItem.remove(popup.nameView.getText().toString());
            popup.actionButton.setText(R.string.ignore);
        }
        // Both branches end here, so the popup closes whichever action ran.
        dialog.cancel();
        popup.finish();
    }
}
