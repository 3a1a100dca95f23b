/*
 * Billing outcomes in fixed order; fromCode returns the constant at a given position.
 */
package power.ranger.videos.bundle.billing;

public enum BillingResult 
{
  RESULT_OK,
  RESULT_USER_CANCELED,
  RESULT_SERVICE_UNAVAILABLE,
  RESULT_BILLING_UNAVAILABLE,
  RESULT_ITEM_UNAVAILABLE,
  RESULT_DEVELOPER_ERROR,
  RESULT_ERROR;
  
  public static BillingResult fromCode(int code)
  {
    BillingResult[] result = values();
    // Out-of-range codes such as -1 or 7 become RESULT_ERROR.
    if ((code < 0) || (code >= result.length))
    {
      return RESULT_ERROR;
    }
    return result[code];
  }
}
