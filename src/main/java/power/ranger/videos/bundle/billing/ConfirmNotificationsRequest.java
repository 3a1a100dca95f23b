/*
 * Tells the Market that purchase notifications were handled. It sends their IDs in one request and
 * takes no action on the response code.
 */
package power.ranger.videos.bundle.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Confirms to the Market that the given purchase notifications were received.
 */
final class ConfirmNotificationsRequest extends PendingRequest {
	private final String[] notifyIds;

	public ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds) {
		super(service, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected final long checkSupport() throws RemoteException {
		Bundle request = sendBundle("CONFIRM_NOTIFICATIONS");
		// The IDs are sent exactly as given; the request adds no nonce, because no signed data
		// comes back for it.
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		// A missing REQUEST_ID gives the invalid ID, so runIfConnected does not keep the request
		// for a response.
		return response.getLong("REQUEST_ID", RequestIdHolder.invalidRequestId);
	}
}
