/*
 * Dialog button listener that only cancels the clicked dialog, which runs any cancel listener
 * rather than a plain dismiss.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final wiki_Chat_Preferences preferences;
	
	CancelClickListener(wiki_Chat_Preferences prefs) {
		this.preferences = prefs;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
