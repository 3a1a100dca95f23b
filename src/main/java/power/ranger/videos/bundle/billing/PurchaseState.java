package power.ranger.videos.bundle.billing;

/**
 * An enumeration of purchase states.
 */
public enum PurchaseState {
	/**
	 * fromOrdinal maps by position, so reordering these changes which state an index gives.
	 */
	PURCHASED,
	CANCELED,
	REFUNDED;

	/** Returns the state at the given ordinal, or CANCELED if it is out of range. */
	public static PurchaseState fromOrdinal(int index) {
		// For example, fromOrdinal(-1) or fromOrdinal(3) gives CANCELED.
		PurchaseState purchaseState = PurchaseState.CANCELED;
		PurchaseState[] values = values();
		if (index >= 0 && index < values.length) {
			purchaseState = values[index];
		}
		return purchaseState;
	}
}
