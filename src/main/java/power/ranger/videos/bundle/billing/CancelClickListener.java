/*
 * Dialog click handler that only cancels the dialog it belongs to, whichever button was pressed.
 */
package power.ranger.videos.bundle.billing;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  final BillingManager manager;
  
  CancelClickListener(BillingManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog,int which) 
  {
    dialog.cancel();
  }
}
