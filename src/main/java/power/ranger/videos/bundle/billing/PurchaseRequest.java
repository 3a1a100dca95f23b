/*
 * Asks the Market to buy one product. The response's PendingIntent is handed to BillingNotifier to
 * open the checkout screen, and the later response code goes back out through BillingNotifier.
 */
package power.ranger.videos.bundle.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * A request to buy an item. The Market answers with an intent that starts its checkout screen.
 */
final class PurchaseRequest extends PendingRequest {
	private final String productId;

	public PurchaseRequest(BillingService service, String productId) {
		// A start ID of -1 marks it as started by the app, not by a service start command.
		super(service, -1);
		this.productId = productId;
	}

	@Override
	protected final long checkSupport() throws RemoteException {
		Bundle request = sendBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", productId);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
		// Without the intent there is nothing to show, so the invalid ID is returned and
		// handleResponse will never be called for this purchase.
		if (pendingIntent == null) {
			Log.e("BillingService", "Error with requestPurchase");
			return RequestIdHolder.invalidRequestId;
		}
		// The checkout is launched before the request ID is recorded, and the empty Intent adds no
		// fill-in values.
		BillingNotifier.notifyPurchaseIntent(pendingIntent, new Intent());
		return response.getLong("REQUEST_ID", RequestIdHolder.invalidRequestId);
	}

	@Override
	protected final void handleResponse(BillingResult responseCode) {
		BillingNotifier.notifyRequestPurchaseResponse(responseCode);
	}
}
