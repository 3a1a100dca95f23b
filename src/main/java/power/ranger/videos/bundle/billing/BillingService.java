package power.ranger.videos.bundle.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.market.billing.remote.RemoteBillingService;
import com.market.billing.remote.RemoteBillingServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Fields are static, so the queue, the request map and the binder are shared by every instance of
 * this service.
 */
public class BillingService extends Service implements ServiceConnection {
	/** The service connection to the remote MarketBillingService. */
	static RemoteBillingService marketService;

	/** A list of pending requests that are waiting for a connection to the
	 * MarketBillingService to be established. */
	static LinkedList pendingRequests = new LinkedList();

	/** A list of pending/executing requests. To keep track of remote requests
	 * that haven't been purged by a response. */
	static HashMap requestsById = new HashMap();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Requests such as CheckBillingSupportedRequest call through this field, so it is set
		// before the queue is drained.
		marketService = RemoteBillingServiceStub.asInterface(service);

		// Run requests until one of them needs to wait
		int maxStartId = -1;

		// Requests run strictly in queue order. The head is removed only once it succeeds, so a
		// failing request is retried first on the next connection.
		while (true) {
			// Peek the head (without removing it)
			PendingRequest request = (PendingRequest) pendingRequests.peek();

			// Are we out of requests?
			if (request == null) {
				if (maxStartId >= 0) {
					// stopSelf(int) stops the service only if no later start ID has arrived.
					// Passing the highest completed ID keeps the service alive for newer work.
					stopSelf(maxStartId);
				}
				return;
			}

			// Run and remove if the request was successful
			if (request.runIfConnected() == true) {
				pendingRequests.remove();

				if (maxStartId < request.getStartId())
					maxStartId = request.getStartId();

			// We'll start again when connected.
			} else {
		        // Bind to MarketBillingService and run pending jobs asynchronously.
		        bindMarketService();
		        // The failed request stays at the head, and draining resumes from it when
		        // onServiceConnected fires again.
		        return;
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w("BillingService", "Billing service disconnected");
		marketService = null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		String action = intent.getAction();
		if ("com.wikilibs.android_wiki2_library.CONFIRM_NOTIFICATION".equals(action)) {
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			// notifyIds is null if the extra is absent.
			confirmNotifications(startId, notifyIds);
		} else if ("com.wikilibs.android_wiki2_library.GET_PURCHASE_INFORMATION".equals(action)) {
			String notifyId = intent.getStringExtra("notification_id");
			String[] notifyIds = new String[] {notifyId};
			GetPurchaseInformationOperation operation = new GetPurchaseInformationOperation(
					this, startId, notifyIds);
			operation.run();
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			// A null result means verification failed, and then nothing is reported or confirmed.
			ArrayList<PurchaseRecord> purchases = SignatureVerifier.verify(signedData, signature);
			if (purchases == null) {
				return;
			}
			ArrayList<String> notifyList = new ArrayList<String>();
			for (PurchaseRecord record : purchases) {
				// Only records with a notification ID are confirmed, but every record is still
				// reported.
				if (record.notificationId != null) {
					notifyList.add(record.notificationId);
				}
				PurchaseState purchaseState = record.product;
				String productId = record.purchaseToken;
				String payload = record.payload;
				long purchaseTime = record.time;
				// Each call starts its own thread, so observers may get these updates off the main
				// thread and out of order.
				BillingNotifier.notifyPurchaseStateChanged(purchaseState, productId, purchaseTime, record.orderId);
			}
			if (!notifyList.isEmpty()) {
				String[] confirmations = notifyList.toArray(new String[notifyList.size()]);
				confirmNotifications(startId, confirmations);
			}
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// A missing extra yields -1, the same value as RequestIdHolder.invalidRequestId.
			long requestId = intent.getLongExtra("request_id", -1L);
			int responseCodeIndex = intent.getIntExtra("response_code",
					BillingResult.RESULT_ERROR.ordinal());
			BillingResult responseCode = BillingResult.fromCode(responseCodeIndex);
			// The long is boxed to Long, so the map keys must be Long for a match.
			PendingRequest request = (PendingRequest) requestsById.get(requestId);
			if (request != null) {
				request.handleResponse(responseCode);
			}
			// Remove any associated operations regardless of the error.
			requestsById.remove(Long.valueOf(requestId));
		}
	}

	/**
	 * Confirms receipt of a purchase state change. Each {@code notifyId} is
	 * an opaque identifier that came from the server. This method sends those
	 * identifiers back to the MarketBillingService.
	 *
	 * @param startId an identifier for the invocation instance of this service
	 * @param notifyIds an array of identifiers of transactions to confirm
	 */
	private boolean confirmNotifications(int startId, String[] notifyIds) {
		return new ConfirmNotificationsRequest(this, startId, notifyIds).run();
	}

	/** Unbinds from the MarketBillingService. */
	public final void unbindBillingService() {
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// This might happen if the service was disconnected
		}
	}

	/**
	 * 设置此服务的 Context。
	 */
	// Public API.
	public final void setContext(Context context) {
		// attachBaseContext may be called only once per ContextWrapper. A second call throws
		// IllegalStateException.
		this.attachBaseContext(context);
	}

	/**
	 * 绑定服务。
	 * @return 返回值 true 为绑定服务成功，为 false 为绑定失败。
	 */
	public final boolean bindMarketService() {
		try {
			// True means the bind was requested, not that onServiceConnected has already run.
			if (!bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this,
					Context.BIND_AUTO_CREATE)) {
				Log.e("BillingService", "Could not bind to service.");
			} else {
				return true;
			}
		} catch (SecurityException e) {
			Log.e("BillingService", "Security exception: " + e);
		}
		// Also reached after a SecurityException.
		return false;
	}

	/**
	 * 检测是否支持 IAB 。结果经由 onBillingSupported2 回传。
	 */
	// Public API.
	public final boolean checkBillingSupported() {
		return new CheckBillingSupportedRequest(this).run();
	}

	/**
	 * 呼叫进行购买的动作。
	 * @param productId 此参数为您设置的购买项目 ID 。
	 */
	// Public API.
	public final boolean requestPurchase(String productId) {
		return new PurchaseRequest(this, productId).run();
	}

	/**
	 * Restores purchases of previous purchases.
	 */
	// Public API.
	public final boolean restoreTransactions() {
     	return new RestoreTransactionsRequest(this).run();
	}

}
