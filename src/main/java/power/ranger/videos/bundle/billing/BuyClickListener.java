package power.ranger.videos.bundle.billing;

import android.app.Activity;
import android.content.DialogInterface;

import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;

/**
 * Dialog button handler that sends a billing command to the server and stores the returned request
 * in owner.pendingRequest.
 */
final class BuyClickListener implements DialogInterface.OnClickListener {
	final BillingManager owner;
	private final Activity activity;

	BuyClickListener(BillingManager mgr, Activity activity) {
		this.owner = mgr;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

        // The query takes its product from BillingManager.productCodeB and its price from
        // wikiApplication.maxItems. Each click overwrites any earlier pendingRequest.
        owner.pendingRequest
			= ServerRequest.send(owner, activity,
							wikiApplication.serviceQueryUrl,
							"Command=ATTDirectBill&a="+BillingManager.productCodeB+"&buyType=MRC&price="+wikiApplication.maxItems,
							true, false, 45000, 1L);
	}
}
