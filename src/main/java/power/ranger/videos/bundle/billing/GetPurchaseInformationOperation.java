/*
 * Fetches the purchase details behind notification IDs received from the Market. It sends a fresh
 * nonce so SignatureVerifier will accept the signed reply.
 */
package power.ranger.videos.bundle.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the Market for the purchase information of the given notifications. The answer arrives as
 * a PURCHASE_STATE_CHANGED broadcast.
 */
final class GetPurchaseInformationOperation extends PendingRequest {
	private final String[] notifyIds;

	public GetPurchaseInformationOperation(BillingService service, int startId, String[] notifyIds) {
		super(service, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected final long checkSupport() throws RemoteException {
		Bundle request = sendBundle("GET_PURCHASE_INFORMATION");
		// The nonce must be registered before the request goes out, or the reply would arrive with
		// a nonce verify() does not know.
		request.putLong("NONCE", SignatureVerifier.generateNonce());
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		return response.getLong("REQUEST_ID", RequestIdHolder.invalidRequestId);
	}
}
