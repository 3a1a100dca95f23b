package power.ranger.videos.bundle.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to determine if in-app billing is supported.
 */
final class CheckBillingSupportedRequest extends PendingRequest {

	final BillingService service;

	public CheckBillingSupportedRequest(BillingService service) {
		// Start ID -1 never raises maxStartId in onServiceConnected, which also starts at -1.
		super(service, -1);

		this.service = service;
	}

	@Override
	protected final long checkSupport() throws RemoteException {
		Bundle request = sendBundle("CHECK_BILLING_SUPPORTED");

		// Send feedback to UI
		Bundle response = BillingService.marketService.sendBillingRequest(request);
		// Any code other than RESULT_OK's ordinal reports unsupported.
		BillingNotifier.notifyBillingSupported(response.getInt("RESPONSE_CODE") == BillingResult.RESULT_OK.ordinal());

		// Return invalid request ID
		return RequestIdHolder.invalidRequestId;
	}
}
