/*
 * Negative button of the popup alert. It logs an analytics event marked "PopupAlert No" with the
 * alert's text and id, cancels the dialog, then finishes the alert activity.
 */
package power.ranger.videos.bundle.activity;

import android.content.DialogInterface;

import power.ranger.videos.bundle.wikiApplication;

final class PopupAlertDeclineListener implements DialogInterface.OnClickListener {
    final wiki_PopupAlert alert;

    PopupAlertDeclineListener(wiki_PopupAlert alert) {
        this.alert = alert;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        wikiApplication.analytics.trackEvent("App", "NotificationTrayAlertService PopupAlert No", alert.dialogText, alert.alertId);
        dialog.cancel();
        alert.finish();
    }
}
