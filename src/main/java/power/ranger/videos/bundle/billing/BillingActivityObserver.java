/*
 * Turns billing outcomes into analytics events, saved preferences, account changes and menu
 * updates on the activity held by a BillingManager. Each handler that touches the UI or
 * preferences first gets that activity through owner.activityRef. If the activity is gone, the
 * handler logs an error and skips that work. A purchase-state change records an upgrade or
 * downgrade on the application, then clears the cached menu items and the user session before
 * returning to the main menu. A billing-support result sets owner.purchaseFlowActive and then
 * refreshes the buttons of wiki_MainMenu.
 */
package power.ranger.videos.bundle.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import power.ranger.videos.bundle.activity.wiki_MainMenu;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.wikiApplication;

/**
 * Implementation of BillingObserver that maps billing updates to calls within
 * wiki_MainMenu.
 */
final class BillingActivityObserver extends BillingObserver {

	/**
	 * Shared BillingManager. It supplies the activity reference and receives the
	 * purchaseFlowActive flag.
	 */
	final BillingManager owner;

    public BillingActivityObserver(BillingManager mgr, Activity activity, Handler handler) {
        super(activity, handler);

        this.owner = mgr;
    }

    @Override
    public final void onRestoreTransactionsResponse(BillingResult responseCode) {
        if (responseCode == BillingResult.RESULT_OK) {
			wikiApplication.analytics.trackEvent("Billing", "onRestoreTransactionsResponse - RESULT_OK", LocaleInfo.country, wikiApplication.sdkVersion);

	    	// The reference can yield null once the activity is gone, so the restored flag is only
	    	// saved when an activity exists.
	    	Activity a = (Activity) owner.activityRef.get();
	    	if (a == null)
	    		Log.e("wiki_Billing", "onRestoreTransactionsResponse(): a = null");
	    	else
	    	{
	            // Record that transactions have been restored.
	            SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor = prefs.edit();
	            // Activity.getPreferences keeps this flag in a file private to this activity, and
	            // commit writes it before returning.
	            editor.putBoolean("onRestoreTransactionsResponse", true);
	            editor.commit();
	    	}

        } else {
			wikiApplication.analytics.trackEvent("Billing", "onRestoreTransactionsResponse - " + responseCode, LocaleInfo.country, wikiApplication.sdkVersion);
        }
    }

    @Override
    public final void onPurchaseStateChange(final PurchaseState purchaseState) {
    	Activity a = (Activity) owner.activityRef.get();
    	if (a == null)
    		Log.e("wiki_Billing", "onPurchaseStateChange(): a = null");
    	else
    	{
	    	// PURCHASED saves an upgrade, while CANCELED and REFUNDED both save a downgrade. A
	    	// null state matches no branch, so nothing is saved or tracked, but the reset below
	    	// still runs.
	    	if (purchaseState == PurchaseState.PURCHASED)
	    	{
	            ((wikiApplication) a.getApplication()).saveUserUpgrade(false);
				wikiApplication.analytics.trackEvent("Billing", "onPurchaseStateChange - PURCHASED", LocaleInfo.country, wikiApplication.sdkVersion);
	    	} else if (purchaseState == PurchaseState.CANCELED)
	    	{
	            ((wikiApplication) a.getApplication()).saveUserDowngrade(false);
				wikiApplication.analytics.trackEvent("Billing", "onPurchaseStateChange - CANCELED", LocaleInfo.country, wikiApplication.sdkVersion);
	    	} else if (purchaseState == PurchaseState.REFUNDED)
	    	{
	            ((wikiApplication) a.getApplication()).saveUserDowngrade(false);
				wikiApplication.analytics.trackEvent("Billing", "onPurchaseStateChange - REFUNDED", LocaleInfo.country, wikiApplication.sdkVersion);
	    	}

	    	// This reset and the navigation after it run for every state, so every change ends on
	    	// the main menu with no cached items and no session.
	    	wikiApplication.menuItems = null;

			wikiApplication.clearUserSession(a);

			wikiApplication.goToMainMenu(a);
    	}
    }

	/**
	 * Called with the result of a purchase request.
	 */
	@Override
	public final void onRequestPurchaseResponse(BillingResult responseCode) {
		// RESULT_OK and RESULT_USER_CANCELED get fixed labels. Every other result is tracked under
		// the response code's string form.
		if (responseCode == BillingResult.RESULT_OK) {
        	wikiApplication.analytics.trackEvent("Billing", "onRequestPurchaseResponse - RESULT_OK", LocaleInfo.country, wikiApplication.sdkVersion);
        } else if (responseCode == BillingResult.RESULT_USER_CANCELED)
        {
			wikiApplication.analytics.trackEvent("Billing", "onRequestPurchaseResponse - RESULT_USER_CANCELED", LocaleInfo.country, wikiApplication.sdkVersion);
        } else {
			wikiApplication.analytics.trackEvent("Billing", "onRequestPurchaseResponse - " + responseCode, LocaleInfo.country, wikiApplication.sdkVersion);
        }
	}

	/**
	 * 呼叫結果是否支援 IAB。
	 */
	@Override
	public final void onBillingSupported2(boolean supported) {
		if (supported) {
			// The database is restored only when billing is supported, and this happens before the
			// flow is marked active.
			BillingManager.restoreDatabase(owner);

			owner.purchaseFlowActive = true;
			wikiApplication.analytics.trackEvent("Billing", "onBillingSupported - true", LocaleInfo.country, wikiApplication.sdkVersion);
		} else {
			owner.purchaseFlowActive = false;
			wikiApplication.analytics.trackEvent("Billing", "onBillingSupported - false", LocaleInfo.country, wikiApplication.sdkVersion);
		}

    	// The referenced activity must be a wiki_MainMenu; any other Activity makes this cast
    	// throw ClassCastException.
    	wiki_MainMenu a = (wiki_MainMenu) owner.activityRef.get();
    	if (a == null)
    		Log.e("wiki_Billing", "onBillingSupported(): a = null");
    	else
    		a.updateMenuButtons();
	}

}
