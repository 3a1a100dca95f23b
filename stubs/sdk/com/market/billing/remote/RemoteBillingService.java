// Stand-in for the Market in-app billing service interface.
package com.market.billing.remote;

import android.os.Bundle;
import android.os.RemoteException;

public interface RemoteBillingService
{
	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
