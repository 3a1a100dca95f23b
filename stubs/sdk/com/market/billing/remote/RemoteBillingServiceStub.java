// Stand-in for the Market in-app billing service: billing is always unavailable, nothing is ever bought.
package com.market.billing.remote;

import android.os.Bundle;
import android.os.IBinder;

public class RemoteBillingServiceStub implements RemoteBillingService
{
	/** Never null, even without a binder, so a connected service always has an answer. */
	public static RemoteBillingService asInterface(final IBinder binder)
	{
		// A generated AIDL stub returns null for a null binder; this one ignores the binder
		// entirely.
		return new RemoteBillingServiceStub();
	}

	/** Every request answers RESULT_BILLING_UNAVAILABLE (3) with no request id (-1). */
	@Override
	public Bundle sendBillingRequest(final Bundle request)
	{
		final Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 3);
		response.putLong("REQUEST_ID", -1L);
		return response;
	}
}
