/*
 * Positive button of the popup alert. It logs an analytics event marked "PopupAlert Yes" with the
 * alert's text and id, then opens alert.url through an ACTION_VIEW intent.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import power.ranger.videos.bundle.wikiApplication;

final class PopupAlertOpenListener implements DialogInterface.OnClickListener {
    final wiki_PopupAlert alert;

    PopupAlertOpenListener(wiki_PopupAlert alert) {
        this.alert = alert;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        wikiApplication.analytics.trackEvent("App", "NotificationTrayAlertService PopupAlert Yes", alert.dialogText, alert.alertId);

         Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(alert.url));
         // These flags launch the viewer in a separate new task, keep it out of the recents list
         // and drop it from history once the user leaves it.
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
         i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
         i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
         
         alert.startActivityForResult(i, 0);
    }
}
