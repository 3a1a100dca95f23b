/*
 * Asks the Market to resend the states of everything this app's user owns. The states arrive later
 * as signed data checked by SignatureVerifier, and the response code is forwarded through
 * BillingNotifier.
 */
package power.ranger.videos.bundle.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to send the purchase states of all owned items again.
 */
final class RestoreTransactionsRequest extends PendingRequest {

	public RestoreTransactionsRequest(BillingService service) {
		super(service, -1);
	}

	@Override
	protected final long checkSupport() throws RemoteException {
		Bundle request = sendBundle("RESTORE_TRANSACTIONS");
		// Registering a nonce lets verify() accept the batch of states this request causes.
		request.putLong("NONCE", SignatureVerifier.generateNonce());
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		return response.getLong("REQUEST_ID", RequestIdHolder.invalidRequestId);
	}

	@Override
	protected final void handleResponse(BillingResult responseCode) {
		BillingNotifier.notifyRestoreTransactions(responseCode);
	}
}
