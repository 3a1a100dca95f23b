/*
 * Runs an upgrade and downgrade purchase flow. Static checks decide eligibility from application
 * flags and the phone's carrier, and dialogs ask the user. The direct-bill click listener then
 * sends a server request with this manager as its progress listener. Replies come back through
 * onFinished, which picks a branch by request id (0 purchase, 1 downgrade) and reads a status byte
 * from the reply stream. A failed purchase reply sets retryPending, so the next showUpgradeDialog
 * call skips the dialog and can fall through to the billing service request. The activity is held
 * only weakly and looked up again on each callback.
 */
package power.ranger.videos.bundle.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import resources.R;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;

public final class BillingManager implements ProgressListener
{
  /**
   * Held weakly so this manager does not keep the activity alive; callbacks fetch it each time and
   * stop when it has been cleared.
   */
  WeakReference               activityRef;
  private BillingActivityObserver  observer;
  private Handler                  handler;
  /**
   * Used for the support check, transaction restore and the in-app purchase request.
   */
  BillingService              billingService;
  /**
   * Set by DirectBillClickListener to the request it sends.
   */
  ServerRequest pendingRequest;
  /**
   * Set after a failed purchase reply so that later showUpgradeDialog calls skip the confirmation
   * dialog.
   */
  private boolean             retryPending = false;
  
  /**
   * Sent as parameter a in the direct-bill request.
   */
  public static int           productCodeA = 1;
  public static int           productCodeB = 2;

  
  /**
   * Read by isEligibleForDowngrade, which fails while this is false.
   */
  public  boolean             purchaseFlowActive = false;

  public static long noRequestId = -1234;
  
  
  /**
   * Hands the activity to the service and the observer to the notifier before the support check
   * runs; the check's boolean is only reported to analytics, not stored.
   */
  public BillingManager(Activity activity) 
  { 
    activityRef = new WeakReference(activity);
    handler     = new Handler();
    observer    = new BillingActivityObserver(this, activity, handler);
    
    billingService = new BillingService();
    billingService.setContext(activity);
    BillingNotifier.setObserver(observer);
    boolean result = billingService.checkBillingSupported();
    wikiApplication.analytics.trackEvent("Billing","wiki_Billing: result = "+result, LocaleInfo.country, wikiApplication.sdkVersion);
  }
  
  /**
   * Requires no recorded upgrade of any kind, a shown rate dialog and a number from
   * getAttPhoneNumber; outside the US that number is null, so the result there is always false.
   */
  public static boolean isEligibleForUpgrade()
  {
    return 
        !wikiApplication.userUpgraded && 
        !wikiApplication.attributedUpgrade && 
        !wikiApplication.isProVersion && 
        wikiApplication.rateDialogShown && 
        (getAttPhoneNumber() != null);
  }
  
  /**
   * Repeats the upgrade flag checks without the phone number, and adds carrier id 137 and an
   * existing manager with purchaseFlowActive set.
   */
  public static boolean isEligibleForDowngrade()
  {
    return 
        !wikiApplication.userUpgraded && 
        !wikiApplication.attributedUpgrade && 
        !wikiApplication.isProVersion && 
        wikiApplication.rateDialogShown && 
        (wikiApplication.carrierId == 137) &&
        (wikiApplication.billingManager != null) && 
        (wikiApplication.billingManager.purchaseFlowActive == true);
  }
  
  /**
   * Returns the line-1 number only for country US when one of four checks matches, tried in order:
   * network operator code, network operator name, SIM operator code, SIM operator name; otherwise
   * null.
   */
  public static String getAttPhoneNumber()
  {
    // detect AT&T phone
    String currentNumber = null;
    
    // only checked for US
    if ((LocaleInfo.country != null) && LocaleInfo.country.equals("US"))
    {
      TelephonyManager telephonyManager = (TelephonyManager)wikiApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
      if ((telephonyManager.getNetworkOperator() != null) && telephonyManager.getNetworkOperator().contains("310410"))
      {
        currentNumber = telephonyManager.getLine1Number();
      }
      else
      {
        if ((telephonyManager.getNetworkOperatorName() != null) && telephonyManager.getNetworkOperatorName().contains("AT&T")) 
        {
          currentNumber = telephonyManager.getLine1Number();
        }
        else
        {
          if ((telephonyManager.getSimOperator() != null) && telephonyManager.getSimOperator().contains("310410"))
          {
            currentNumber = telephonyManager.getLine1Number();
          }
          else
          {
            if ((telephonyManager.getSimOperatorName() != null) && telephonyManager.getSimOperatorName().contains("AT&T")) 
            {
              currentNumber = telephonyManager.getLine1Number();
            }
          }
        }
      }
    }
    return currentNumber;
  }
  
  // restores transactions unless a restore response was already recorded
  static void restoreDatabase(BillingManager manager)
  {
    Activity activity = (Activity)manager.activityRef.get();
    // A cleared activity only logs an error; no restore is attempted.
    if (activity == null)
    {
      Log.e("wiki_Billing", "restoreDatabase(): a = null");
    }
    else if (!activity.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false))
    {
      manager.billingService.restoreTransactions();
    }
  }
  
  public void checkBillingSupport()
  {
    billingService.checkBillingSupported();
  }

  public void showDowngradeDialog(Activity activity)
  {
    
    // Only users with an attributed upgrade see this prompt; everyone else just gets a log entry.
    if (!wikiApplication.attributedUpgrade)
    {
      Log.e("wiki_Billing", "wikiBilling.BeginDowngradeFlow(): not going to show downgrade flow because not even upgraded!");
      return;
    }
    
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    int message = R.string.downgradeMessage;
    // Back cannot dismiss the dialog; OK goes to BuyClickListener and Cancel to
    // CancelDialogListener.
    builder.setMessage(message)
      .setCancelable(false)
      .setPositiveButton(R.string.ok, new BuyClickListener(this, activity))
      .setNegativeButton(R.string.cancel, new CancelDialogListener(this));
    AlertDialog alert = builder.create();
    alert.show();
  }

  public void unregisterObserver()
  {
    BillingNotifier.setObserver(observer);
  }

  public void showUpgradeDialog(Activity activity)
  {
    // Either kind of upgrade already recorded ends the flow with only a log entry.
    if (wikiApplication.userUpgraded || wikiApplication.attributedUpgrade)
    {
      Log.e("wiki_Billing", "wikiBilling.BeingPurchaseFlow(): not going to show purchase flow because already upgraded!");
      return;
    }
    
    // Once retryPending is set, this branch is skipped and control goes to the
    // downgrade-eligibility check instead.
    if (BillingManager.isEligibleForUpgrade() && !retryPending) // first try
    {
      String amount;
      // maxItems is treated as cents: 299 gives "$2.99", 105 gives dollars 1 and cents 5, shown as
      // "$1.05" thanks to the added zero, and 50 gives "50cents".
      if (wikiApplication.maxItems >= 100)
      {
        int dollars = (wikiApplication.maxItems) / 100;
        int cents = (wikiApplication.maxItems) % 100;
        amount = "$"+dollars+"."+(cents < 10 ? "0" : "")+cents;
      }
      else
      {
        amount = Integer.toString(wikiApplication.maxItems)+"cents";
      }
      
      // The XX placeholder in the title resource is replaced by the formatted amount.
      String title = activity.getString(R.string.upgradeTitle).replace("XX", amount);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(title);
      int    message = R.string.upgradeMessage;
      // OK sends the direct-bill request through DirectBillClickListener; Cancel only closes the
      // dialog.
      builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton(R.string.ok, new DirectBillClickListener(this, activity))
        .setNegativeButton(R.string.cancel, new CancelClickListener(this));
      AlertDialog alert = builder.create();
      alert.show();
    }
    else if (BillingManager.isEligibleForDowngrade()) // fall back to the in-app purchase flow
    {
      // No dialog is shown on this path; the request goes straight to the billing service.
      billingService.requestPurchase("upgrade_001");
    }
  }

  /**
   * Status and progress updates are ignored; only completion is handled.
   */
  @Override
  public void onStatus(String status)
  {
  }

  @Override
  public void onProgress(ServerRequest request, int progress)
  {
  }

  /**
   * Result 1 to 3 counts as failure, 4 as a reply whose first byte is a status code; other results
   * and request ids other than 0 and 1 do nothing.
   */
  @Override
  public void onFinished(ServerRequest request)
  {
    Activity activity = (Activity)activityRef.get();
    if (activity == null)
    {
      return;
    }
    
    DataInputStream ds       = request.getStream();
    int             result   = request.getStatus();
    // A missing stream is treated as result 2, so case 4 never reads from null.
    if (ds == null)
    {
      result = 2;
    }
    // The id is the last argument given to ServerRequest.send; DirectBillClickListener passes 0.
    long reqId = request.getId();

    if (reqId == 0) // purchase flow
    {
      switch (result)
      {
        case 1:
        case 2:
        case 3:
        {
          // retryPending is set first so showUpgradeDialog takes the billing-service branch
          // instead of showing the dialog again.
          retryPending = true;
          showUpgradeDialog(activity);
        }
        break;
          
        case 4:
        {
          try
          {
            // An empty stream makes readByte throw EOFException, which the catch below shows as a
            // toast.
            byte status = ds.readByte();
            switch (status)
            {
              // Status 0 means success: the cached menu and user session are dropped and the user
              // is sent to the main menu.
              case 0:
              {
                Toast toast = Toast.makeText (activity, (activity.getString(R.string.upgradeSuccess)), Toast.LENGTH_SHORT);
                toast.show(); 
                wikiApplication.menuItems = null; // clear cached menu items
                wikiApplication.clearUserSession(activity);
                wikiApplication.goToMainMenu(activity);
              }
              break;
              
              case 9:
              {
                // show server message if any
                wikiApplication app = (wikiApplication)activity.getApplication();         
                // Receives the stream already past the status byte; afterwards the flow retries
                // just as it does for a failed request.
                app.showServerMessage(ds);
                
                // now we can go on and retry
                retryPending = true;
                showUpgradeDialog(activity);
              }
              break;
              
              default:
              {
                // The byte is shown as a signed number, so 0xFF appears as -1.
                Toast toast = Toast.makeText (activity, ("Failed with status="+(int)status), Toast.LENGTH_LONG);
                toast.show();
              }
              break;
            }
          }
          catch (IOException e)
          {
            Toast toast = Toast.makeText (activity, e.toString(), Toast.LENGTH_LONG);
            toast.show();
          }
        }
        break;
      }
    }
    else if (reqId == 1) // downgrade flow
    {
      // Same result and status codes as the purchase branch, but a failure only shows an error
      // toast and status 9 does not retry.
      switch (result)
      {
        case 1:
        case 2:
        case 3:
        {
          Toast toast = Toast.makeText (activity, (activity.getString(R.string.downgradeError)), Toast.LENGTH_LONG);
          toast.show(); 
        }
        break;
          
        case 4:
        {
          try
          {
            byte status = ds.readByte();
            switch (status)
            {
              case 0:
              {
                Toast toast = Toast.makeText (activity, (activity.getString(R.string.downgradeSuccess)), Toast.LENGTH_SHORT);
                toast.show(); 
                wikiApplication.menuItems = null; // clear cached menu items
                wikiApplication.clearUserSession(activity);
                wikiApplication.goToMainMenu(activity);
              }
              break;
              
              case 9:
              {
                // show server message if any
                wikiApplication app = (wikiApplication)activity.getApplication();         
                app.showServerMessage(ds);
              }
              break;
              
              default:
              {
                Toast toast = Toast.makeText (activity, ("Failed with status="+(int)status), Toast.LENGTH_LONG);
                toast.show();
              }
              break;
            }
          }
          catch (IOException e)
          {
            Toast toast = Toast.makeText (activity, e.toString(), Toast.LENGTH_LONG);
            toast.show();
          }
        }
        break;
      }
    }
  }
};
