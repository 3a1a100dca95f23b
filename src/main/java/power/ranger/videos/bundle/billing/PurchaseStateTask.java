package power.ranger.videos.bundle.billing;

/**
 * A task that is invoked when we receive a notification of a purchase state
 * change for an item.
 */
final class PurchaseStateTask implements Runnable {

	private final PurchaseState purchaseState;

	private final String productId;

	private final long purchaseTime;

	private final String orderId;

	PurchaseStateTask(PurchaseState purchaseState, String productId,
			long purchaseTime, String orderId) {
		this.purchaseState = purchaseState;
		this.productId = productId;
		this.purchaseTime = purchaseTime;
		this.orderId = orderId;
	}

	@Override
	public final void run() {
		// This holds the same class lock as setObserver, so the observer cannot be swapped between
		// the null check and the call.
		synchronized (BillingNotifier.class) {
			if (BillingNotifier.observer != null) {
				BillingNotifier.observer.onPurchaseUpdate(purchaseState,
						productId, purchaseTime, orderId);
			}
		}
	}
}
