/*
 * Tracks the nonces sent with billing requests and parses the signed JSON replies. verify()
 * rejects any reply whose nonce is unknown. It drops PURCHASED orders and turns the rest into
 * PurchaseRecord objects. It retires the nonce only after the whole batch parsed, so a failed
 * parse leaves the nonce usable.
 */
package power.ranger.videos.bundle.billing;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the signed purchase data sent with PURCHASE_STATE_CHANGED and turns it into purchase
 * records. The app holds no public key of a Market account, so no signature can be verified, and
 * a purchase is never taken as paid from this data.
 */
final class SignatureVerifier {
	/**
	 * Shared by all nonce requests; nextLong draws from the full 64-bit range.
	 */
	private static final SecureRandom random = new SecureRandom();

	/** Nonces sent with our own requests; a reply with any other nonce is rejected. */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	/**
	 * All three nonce methods synchronize on the class because requests and broadcasts may use the
	 * HashSet from different threads.
	 */
	static synchronized long generateNonce() {
		long nonce = random.nextLong();
		knownNonces.add(Long.valueOf(nonce));
		return nonce;
	}

	static synchronized void removeNonce(long nonce) {
		knownNonces.remove(Long.valueOf(nonce));
	}

	static synchronized boolean isNonceKnown(long nonce) {
		return knownNonces.contains(Long.valueOf(nonce));
	}

	/**
	 * Returns the purchase records in signedData, or null if the data is missing, malformed or
	 * does not answer one of our requests. Purchases are left out, because they cannot be
	 * verified; cancellations and refunds are kept.
	 */
	static ArrayList<PurchaseRecord> verify(String signedData, String signature) {
		if (signedData == null) {
			Log.e("BillingService", "data is null");
			return null;
		}
		long nonce;
		JSONArray orders;
		try {
			JSONObject jObject = new JSONObject(signedData);
			nonce = jObject.optLong("nonce");
			// optJSONArray gives null when "orders" is absent, which is turned into an empty loop
			// below.
			orders = jObject.optJSONArray("orders");
		} catch (JSONException e) {
			return null;
		}
		if (!isNonceKnown(nonce)) {
			Log.w("BillingService", "Nonce not found: " + nonce);
			return null;
		}
		ArrayList<PurchaseRecord> purchases = new ArrayList<PurchaseRecord>();
		try {
			// A reply with no orders still yields a non-null, empty list and retires its nonce.
			int numOrders = (orders == null) ? 0 : orders.length();
			for (int i = 0; i < numOrders; i++) {
				JSONObject order = orders.getJSONObject(i);
				// A missing or non-integer purchaseState throws, which rejects the whole batch,
				// not just this order.
				PurchaseState purchaseState = PurchaseState.fromOrdinal(order.getInt("purchaseState"));
				// Without a key the signature is never valid, so a purchase is not reported.
				if (purchaseState == PurchaseState.PURCHASED) {
					continue;
				}
				// orderId defaults to the empty string and developerPayload to null, but productId
				// and purchaseTime are required. The signature is stored unchecked.
				PurchaseRecord record = new PurchaseRecord(purchaseState,
						order.optString("orderId", ""),
						order.getString("productId"),
						order.optString("developerPayload", null),
						order.getLong("purchaseTime"),
						signature);
				record.notificationId = order.has("notificationId") ? order.getString("notificationId") : null;
				purchases.add(record);
			}
		} catch (JSONException e) {
			Log.e("BillingService", "JSON exception: ", e);
			return null;
		}
		// Reached only when every order parsed, so each nonce answers at most one successful
		// batch.
		removeNonce(nonce);
		return purchases;
	}
}
