/*
 * Keeps the app's process-wide state in public static fields that activities read and write
 * directly: server settings, upgrade status, ad configuration, page and session data, and adapter
 * caches. onCreate fills these fields from the package, resources and locale. It then loads the
 * upgrade flags from the private "Prefs" file and the chat profile from the default shared
 * preferences. Until onCreate runs, fields such as database and analytics stay null. Upgrade
 * changes go through setUpgraded, which updates the static flag and commits the matching
 * preference key, so reloadUserStatus reads the same value back on the next start.
 */
package power.ranger.videos.bundle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import com.chartboost.sdk.dywgbtrm;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.interstitial.InterstitialAd;
import com.rgbVcXxa.uRnKKzxG70431.zcgkrpgc_2;
import com.tapjoy.fxnieuwu;

import power.ranger.videos.bundle.activity._wiki_BonfireActivity;
import power.ranger.videos.bundle.activity.wiki_About;
import power.ranger.videos.bundle.activity.wiki_History;
import power.ranger.videos.bundle.activity.wiki_MainMenu;
import power.ranger.videos.bundle.article.ServerTab;
import power.ranger.videos.bundle.articlemini.ArticleMiniListAdapter;
import power.ranger.videos.bundle.billing.BillingManager;
import power.ranger.videos.bundle.facebook.FacebookShareManager;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.locale.LocaleUtils;
import power.ranger.videos.bundle.profile.History;
import power.ranger.videos.bundle.profile.WikiDatabase;

import resources.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Process-wide settings, session and upgrade state, caches and trackers, and the shared menu,
 * dialog and navigation helpers.
 */
public class wikiApplication extends Application
{
	/**
	 * Set once in onCreate; it and every other static here outlive single activities, which is why
	 * the tests reset them around each case.
	 */
	public static wikiApplication instance;
	public static int sdkVersion;
	public static String packageName;
	public static int versionNumber;
	public static BitmapFactory.Options bitmapOptions;
	public static WikiDatabase database;
	public static GoogleAnalyticsTracker analytics;
	public static String analyticsAccountKey;
	public static int languageId;
	public static int siteId;
	public static String siteName;
	public static String serviceQueryUrl;
	/**
	 * The three adapter caches are only emptied together, by clearCaches; tests clear them so
	 * lists are fetched from the server again instead of reused.
	 */
	public static HashMap videoAdapters = new HashMap();
	public static HashMap tweetAdapters = new HashMap();
	public static HashMap chatAdapters = new HashMap();
	public static ArticleMiniListAdapter nearMeAdapter;

	// settings from the server
	public static boolean needsSettings = true;
	/**
	 * AppStartTest expects needsSettings to be false once the main menu has applied the settings
	 * reply; clearUserSession sets it back to true.
	 */
	public static boolean directLaunchMode;
	public static String directLaunchTitle;
	public static boolean isPremiumSite;
	public static boolean isProVersion;
	public static boolean suggestionsEnabled = true;
	/**
	 * Items past this count are locked for users who have not upgraded: with 1, as in the
	 * threshold test, the row at index 1 is drawn with a two-layer thumbnail and a tap starts the
	 * upgrade flow instead of the item.
	 */
	public static int popupThreshold = 10;
	public static ServerTab[] menuItems;
	public static boolean serverFeatureEnabled;
	public static int serverRefreshInterval, serverRetryCount, serverTimeout;
	public static int standardPrice, carrierPrice, maxItems, billingPeriod, carrierId;
	public static String pingUrl, billingUrl, billingParams;
	/**
	 * Local time minus server time, so the server's "now" is System.currentTimeMillis() -
	 * serverClockOffset; the tweet test sets it so that "now" reads 2011-09-30 12:00 UTC.
	 */
	public static long serverClockOffset;
	public static String upgradeTitle, upgradeMessage, upgradeButtonText, disclosureFooter, disclosureText, termsUrl;
	public static boolean useTrending;
	public static String adTitle, adMessage, adButtonLabel, adActionData;
	public static Drawable adImage;
	public static boolean adActionFlag;

	// upgrade state
	public static boolean userUpgraded;
	public static boolean attributedUpgrade;
	public static boolean rateDialogShown;
	public static BillingManager billingManager;
	/**
	 * Persisted under the key "lastSyncTime", not under its own name.
	 */
	public static long lastOfferTime;

	// ads
	public static FacebookShareManager facebookManager;
	public static zcgkrpgc_2 adManager;
	public static dywgbtrm chartboost;
	public static String chartboostAppId, chartboostAppSignature;
	public static int chartboostStartFrequency, chartboostExitFrequency, chartboostMoreAppsFrequency;
	public static fxnieuwu tapjoyInstance;
	public static InterstitialAd interstitialAd;
	public static String interstitialAppId;
	public static int interstitialStartDelay, interstitialFrequency, interstitialLimit;
	public static String exitOfferId;
	public static int exitOfferStartDelay, exitOfferFrequency, exitOfferLimit;
	public static String revMobAppId;
	public static boolean pontiflexEnabled;
	public static String pontiflexAppKey;
	public static int pontiflexOfferId;
	public static int distributionId;
	public static String referrer;
	public static boolean startupTracked, fullScreenAdPending, pushEnabled, adManagerCreated, marketAppInstalled;
	public static boolean startupAdChecked, classCheckPassed, needsReload, interstitialJustShown, chartboostJustShown, featuredAdChecked, interstitialChecked;
	public static int interstitialFirstChance, interstitialChance, chartboostTabSwitchChance, featuredAdChance, featuredAdFirstChance;
	public static String inneractiveAppId, mopubBannerId, inmobiAppId, millennialAppId, revMobBannerId, adWhirlKey, featuredAdAppId, mopubInterstitialId, defaultAdKeywords, admobAdUnitId;
	public static String facebookAppId;

	// page and session state
	public static String currentPageTitle;
	public static String pendingQuery;
	public static String randomArticleTitle;
	public static byte pendingType;
	public static boolean sessionFlag;
	public static int sessionSyncCode;
	public static int pendingStatusCode;
	public static boolean articleLoadPending;
	public static int screenWidth, screenHeight;
	public static String zipCode;
	public static String supportEmail;
	public static double[] coordinates;
	public static String chatUserId;
	public static String profileMessage;
	public static boolean usesFacebookPersona;
	public static boolean requestTimedOut;

	// debug switches typed in the search box
	public static boolean debugMemory, debugTasks, debugNoImages, debugGps, debugServerCache, debugUpgrade;
	public static boolean attProxyDisabled, connectionsDisabled;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set before anything else so that helpers called during the rest of onCreate can reach
		// the application.
		instance = this;
		sdkVersion = Build.VERSION.SDK_INT;
		packageName = getPackageName();
		try
		{
			// If the lookup throws, the exception is swallowed and versionNumber keeps its default
			// of 0.
			versionNumber = getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		bitmapOptions = new BitmapFactory.Options();
		database = new WikiDatabase(this).open();
		languageId = LocaleUtils.languageIndex();
		siteName = getString(R.string.appName);
		analytics = GoogleAnalyticsTracker.getInstance();
		serviceQueryUrl = getString(R.string.server_url);
		facebookAppId = getString(R.string.facebook_app_id);
		isPremiumSite = getResources().getBoolean(R.bool.premium_site);
		directLaunchMode = getResources().getBoolean(R.bool.direct_launch_mode);
		LocaleInfo.deduceLocale();
		LocaleInfo.initFormats();
		// These run after facebookAppId is read, because refreshSettings only enables the Facebook
		// persona when that id is non-null.
		reloadUserStatus();
		refreshSettings();
	}

	/**
	 * Every upgrade read and write uses this one private file, so the static flags and the stored
	 * values stay in step.
	 */
	SharedPreferences prefs()
	{
		return getSharedPreferences("Prefs", MODE_PRIVATE);
	}

	public static String getPageTitle()
	{
		return currentPageTitle;
	}

	/**
	 * Records the title in History unless it is null or the localized random-article placeholder;
	 * the real title of a random page is recorded once it is known.
	 */
	public static void setCurrentPage(Activity a, String title)
	{
		currentPageTitle = title;
		if (title != null && !title.equals(a.getString(R.string.randomTitle)))
			History.markViewed(title);
	}

	public static void goToMainMenu(Activity a)
	{
		// CLEAR_TOP closes the activities above an existing main menu in the task instead of
		// stacking a second copy on top.
		a.startActivity(new Intent(a, wiki_MainMenu.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Forgets the chat identity and marks the settings as needed again; the activity argument is
	 * not read.
	 */
	public static void clearUserSession(Activity a)
	{
		chatUserId = null;
		profileMessage = "";
		needsSettings = true;
	}

	/** True when the content is unlocked (no upgrade needed). */
	public static boolean shouldShowUpgradePrompt()
	{
		return isProVersion || userUpgraded || attributedUpgrade;
	}

	public static boolean isBillingAvailable()
	{
		// Needs a billing manager and content that is still locked. For example, userUpgraded =
		// true makes shouldShowUpgradePrompt true, so this returns false whatever the eligibility.
		// Otherwise it needs eligibility or a purchase flow already in progress.
		return billingManager != null && !shouldShowUpgradePrompt() && (BillingManager.isEligibleForUpgrade() || billingManager.purchaseFlowActive);
	}

	public static void handleMenuItem(Activity a, MenuItem item)
	{
		// Opening history from a _wiki_BonfireActivity other than the main menu starts it for a
		// result; from anywhere else it is a plain start. Ids that match nothing, and the settings
		// item when billingManager is null, do nothing.
		int id = item.getItemId();
		if (id == R.id.homeItem)
			goToMainMenu(a);
		else if (id == R.id.historyItem && a instanceof _wiki_BonfireActivity && !(a instanceof wiki_MainMenu))
			a.startActivityForResult(new Intent(a, wiki_History.class), 0);
		else if (id == R.id.historyItem)
			a.startActivity(new Intent(a, wiki_History.class));
		else if (id == R.id.aboutItem)
			a.startActivity(new Intent(a, wiki_About.class));
		else if (id == R.id.menu_settings && billingManager != null)
			billingManager.showDowngradeDialog(a);
	}

	public static Dialog buildInfoDialog(final Activity a)
	{
		// The OK button only dismisses the dialog; title, message and icon come straight from the
		// ad fields, so whatever the settings reply left there is shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(adTitle).setMessage(adMessage).setIcon(adImage).setNegativeButton(android.R.string.ok, null);
		// The second button is added only for a non-empty label; tapping it opens adActionData as
		// an ACTION_VIEW URI.
		if (adButtonLabel != null && !adButtonLabel.equals(""))
			builder.setPositiveButton(adButtonLabel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adActionData)));
				}
			});
		return builder.create();
	}

	public static void resetPageState()
	{
		// Tests call this between cases so that no title or query carries over.
		currentPageTitle = null;
		pendingQuery = null;
		randomArticleTitle = null;
	}

	public static void clearCaches()
	{
		videoAdapters.clear();
		tweetAdapters.clear();
		chatAdapters.clear();
	}

	public void onAppLaunch(Activity a)
	{
		analytics.dispatch();
	}

	public void onPageLoaded(Activity a)
	{
		// Uses the title current at call time, so it must run after setCurrentPage; a null title
		// is tracked as "/article/null".
		analytics.trackPageView("/article/" + currentPageTitle);
	}

	public void reloadUserStatus()
	{
		// On a first run the file holds nothing, so both flags default to false and the offer time
		// to 0.
		userUpgraded = prefs().getBoolean("isUpgraded", false);
		attributedUpgrade = prefs().getBoolean("isCarrierUpgraded", false);
		lastOfferTime = prefs().getLong("lastSyncTime", 0);
	}

	public void refreshSettings()
	{
		SharedPreferences chat = PreferenceManager.getDefaultSharedPreferences(this);
		chatUserId = chat.getString("chat_user_id", null);
		profileMessage = chat.getString("chat_profile_message", "");
		// The persona is used only when the preference is set and a Facebook app id exists.
		usesFacebookPersona = chat.getBoolean("chat_use_facebook", false) && facebookAppId != null;
	}

	public void saveUserUpgrade(boolean carrier)
	{
		setUpgraded(carrier, true);
	}

	public void saveUserDowngrade(boolean carrier)
	{
		setUpgraded(carrier, false);
	}

	/**
	 * carrier selects attributedUpgrade and the key "isCarrierUpgraded"; otherwise it selects
	 * userUpgraded and "isUpgraded". commit writes synchronously, so a reloadUserStatus straight
	 * afterwards sees the new value.
	 */
	void setUpgraded(boolean carrier, boolean upgraded)
	{
		if (carrier)
			attributedUpgrade = upgraded;
		else
			userUpgraded = upgraded;
		prefs().edit().putBoolean(carrier ? "isCarrierUpgraded" : "isUpgraded", upgraded).commit();
	}

	public void saveLastOfferTime()
	{
		// Wall-clock milliseconds, stored under the same "lastSyncTime" key that reloadUserStatus
		// reads.
		lastOfferTime = System.currentTimeMillis();
		prefs().edit().putLong("lastSyncTime", lastOfferTime).commit();
	}

	public void showServerMessage(DataInputStream in)
	{
		try
		{
			// The stream must be positioned at the title: two strings in DataOutputStream.writeUTF
			// form. The tests' message reply writes a status byte 9, then "Server" and "Try again
			// later.", and the result is the toast "Server: Try again later.". A short or broken
			// stream shows nothing.
			String title = in.readUTF();
			String text = in.readUTF();
			Toast.makeText(this, title + ": " + text, Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{
		}
	}
}
