package power.ranger.videos.bundle.billing;

/**
 * Runnable that, when run, passes the stored item to the owner's onPurchaseStateChange. Quantity is
 * always 1.
 */
final class DelayedCallback implements Runnable
{
  final BillingObserver owner;
  private final PurchaseState item;
  private final String token;
  private final int quantity;
  private final long delay;
  private final String message;
  
  DelayedCallback(BillingObserver owner, PurchaseState item, String token, long delay, String message)
  {
    this.owner = owner;
    this.item = item;
    this.token = token;
    this.quantity = 1;
    this.delay = delay;
    this.message = message;
  }
  
  @Override
  public final void run()
  {
    this.owner.onPurchaseStateChange(this.item);
  }
}
