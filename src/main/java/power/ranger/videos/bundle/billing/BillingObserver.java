/*
 * Base class for whatever reacts to in-app billing results. A subclass implements the four result
 * hooks. The base class keeps an activity, which launches the Market checkout intent, and a
 * handler, which moves purchase-state changes off the billing thread. onPurchaseUpdate is
 * package-private, so only the billing package can deliver purchase updates.
 */
package power.ranger.videos.bundle.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the billing callbacks passed on by BillingNotifier. Purchase state updates arrive on a
 * background thread and are moved to the handler's thread before onPurchaseStateChange runs.
 */
public abstract class BillingObserver {
	/**
	 * Held strongly for as long as the observer lives, because onPurchaseIntent needs it to start
	 * the checkout screen.
	 */
	private final Activity activity;
	/**
	 * Its looper decides the thread on which onPurchaseStateChange runs, so it must belong to the
	 * thread that may touch the UI.
	 */
	private final Handler handler;

	public BillingObserver(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Called with the result of the support check.
	 */
	public abstract void onBillingSupported2(boolean supported);

	/**
	 * Called on the handler's thread when the state of a purchase changes.
	 */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState);

	/**
	 * Called with the result of a purchase request.
	 */
	public abstract void onRequestPurchaseResponse(BillingResult responseCode);

	/**
	 * Called with the result of a restore transactions request.
	 */
	public abstract void onRestoreTransactionsResponse(BillingResult responseCode);

	/**
	 * Starts the Market checkout screen from the held activity.
	 */
	public void onPurchaseIntent(PendingIntent pendingIntent, Intent intent) {
		try {
			// The empty flag and mask arguments add nothing to the intent; a failed launch is only
			// logged, and no hook learns of it.
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e("BillingService", "error starting activity", e);
		}
	}

	/**
	 * Called on a background thread; posts the change to the handler's thread.
	 */
	void onPurchaseUpdate(PurchaseState purchaseState, String productId, long purchaseTime, String orderId) {
		// Only posts and returns at once, so the billing thread never waits for the observer's
		// work.
		handler.post(new DelayedCallback(this, purchaseState, productId, purchaseTime, orderId));
	}
}
