/*
 * Base for all calls to the Market billing service. Subclasses build and send their bundle in
 * checkSupport. run() either sends at once or binds and queues the request. Requests that return a
 * valid ID are kept in BillingService.requestsById, so handleResponse can be called when the
 * matching response arrives.
 */
package power.ranger.videos.bundle.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * A request to the MarketBillingService. It runs at once when the service is connected; otherwise
 * it binds to the service and waits in BillingService.pendingRequests until onServiceConnected.
 */
abstract class PendingRequest {
	private final BillingService billingService;
	/**
	 * Stored for getStartId; purchase and restore requests pass -1.
	 */
	private final int startId;

	public PendingRequest(BillingService service, int startId) {
		this.billingService = service;
		this.startId = startId;
	}

	/**
	 * Sends the request and returns its request ID, or RequestIdHolder.invalidRequestId when no
	 * response is to be expected.
	 */
	protected abstract long checkSupport() throws RemoteException;

	/**
	 * Runs the request now if connected, else queues it and binds to the service.
	 * @return false only when the service could not be bound
	 */
	public boolean run() {
		// Sending first avoids a bind when the connection already exists.
		if (runIfConnected()) {
			return true;
		}
		// Only a successful bind queues the request, so a failed bind leaves nothing queued and
		// makes run return false.
		if (billingService.bindMarketService()) {
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	/**
	 * Sends the request if the service is connected. Requests with a valid ID are kept in
	 * requestsById until their RESPONSE_CODE arrives.
	 */
	boolean runIfConnected() {
		if (BillingService.marketService != null) {
			try {
				long requestId = checkSupport();
				// IDs below zero are not stored, so handleResponse is never reached for them.
				if (requestId >= 0) {
					BillingService.requestsById.put(Long.valueOf(requestId), this);
				}
				return true;
			} catch (RemoteException e) {
				Log.w("BillingService", "remote billing service crashed");
				// Clearing the connection makes run fall through to a new bind, and the failed
				// request is queued to be sent again on reconnect.
				BillingService.marketService = null;
			}
		}
		return false;
	}

	int getStartId() {
		return startId;
	}

	/**
	 * Called with the response code for this request.
	 */
	protected void handleResponse(BillingResult responseCode) {
	}

	/**
	 * Builds the request bundle for the given billing method.
	 */
	protected Bundle sendBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		// Every request carries API version 1 and this app's package name, taken from the service.
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", billingService.getPackageName());
		return request;
	}
}
