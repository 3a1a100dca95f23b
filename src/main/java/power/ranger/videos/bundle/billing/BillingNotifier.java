/*
 * Static relay to a single registered BillingObserver. Each notify method forwards the event to
 * it, and drops the event when no observer is set. Purchase-state changes instead start a new
 * thread that runs PurchaseStateTask, which reads the observer while holding this class's lock,
 * the same lock setObserver takes.
 */
package power.ranger.videos.bundle.billing;

import android.app.PendingIntent;
import android.content.Intent;

/**
 *	以下開始爲 Callback 部份
 **/
public class BillingNotifier {
	static BillingObserver observer;

	/**
	 * 通知恢復交易狀態。
	 *
	 */
	public static void notifyRestoreTransactions(BillingResult responseCode) {
		if (observer != null)
			observer.onRestoreTransactionsResponse(responseCode);
	}

	/**
	 * 通知發送 GooglePlay 的交易中。
	 *
	 */
	public static void notifyPurchaseIntent(PendingIntent pendingIntent, Intent intent) {
		if (observer != null)
			observer.onPurchaseIntent(pendingIntent, intent);
	}

	/**
	 * 設定用來接收 Callback 的物件。
	 */
	public static synchronized void setObserver(BillingObserver observer) {
		// Passing null unregisters, and later notifications are then discarded.
		BillingNotifier.observer = observer;
	}

	/**
	 * 通知產品購買狀態已改變！這個 callback 會在背景被呼叫。
	 *
	 */
	public static void notifyPurchaseStateChanged(PurchaseState purchaseState, String productId, long purchaseTime, String orderId) {
		//使用另一個 Thread 來背景執行動作。
		new Thread(new PurchaseStateTask(purchaseState, productId, purchaseTime, orderId)).start();
	}

	/**
	 * 通知發送購買需求的結果。
	 *
	 */
	public static void notifyRequestPurchaseResponse(BillingResult billingResult) {
		if (observer != null)
			observer.onRequestPurchaseResponse(billingResult);
	}

	/**
	 * 通知是否 IAB 是可以使用的。
	 *
	 */
	public static void notifyBillingSupported(boolean supported) {
		if (observer != null)
			observer.onBillingSupported2(supported);
	}

}
