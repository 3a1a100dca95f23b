/*
 * Handles OK in the upgrade dialog by sending the direct-bill server request, with the manager as
 * progress listener, and storing the returned request on the manager.
 */
package power.ranger.videos.bundle.billing;

import android.app.Activity;
import android.content.DialogInterface;

import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;

final class DirectBillClickListener implements DialogInterface.OnClickListener
{
  final BillingManager billing;
  private final Activity     activity;
  
  DirectBillClickListener(BillingManager manager, Activity activity)
  {
    billing        = manager;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog,int which)
  {
    // price is maxItems, the same cents value the dialog title formats; request id 0L makes
    // onFinished treat the reply as the purchase flow.
    String    request = "Command=ATTDirectBill&a="+BillingManager.productCodeA+"&buyType=MRC&price="+wikiApplication.maxItems;
    boolean   post    = false;
    int       timeout = 45000;
    billing.pendingRequest = ServerRequest.send(billing, activity, wikiApplication.serviceQueryUrl, request, true, post, timeout, 0L);
  }
}
