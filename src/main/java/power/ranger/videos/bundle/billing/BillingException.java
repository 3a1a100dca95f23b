/*
 * Checked exception type that can be built with or without a detail message.
 */
package power.ranger.videos.bundle.billing;

public final class BillingException extends Exception
{
    public BillingException()
    {
    }

    public BillingException(String message)
    {
        super(message);
    }
}
