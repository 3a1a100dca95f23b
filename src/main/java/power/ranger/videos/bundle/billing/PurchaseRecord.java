/*
 * Mutable holder for one purchase; the constructor fills every field except notificationId, which
 * stays null until a caller assigns it.
 */
package power.ranger.videos.bundle.billing;

public final class PurchaseRecord
{
	public PurchaseState	product;
	public String orderId;
	public String purchaseToken;
	public String				payload;
	public long time;
	public String signature;
	public String notificationId;

	public PurchaseRecord(PurchaseState state,
							String orderId,
							String purchaseToken,
							String payload,
							long time,
							String signature)
	{
		this.product = state;
		this.orderId = orderId;
		this.purchaseToken = purchaseToken;
		this.payload = payload;
		this.time = time;
		this.signature = signature;
	}
}
