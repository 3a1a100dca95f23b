/*
 * Chooses one banner ad and places it at the bottom of the current activity's adContainerId
 * layout. It keeps the in-house Bonfire banner filled from a server reply and plays full-screen
 * ads by a weighted random roll. Static percent and weight fields set the odds for each network.
 * The current banner is the container's last child whose string tag contains "Banner" plus a
 * network name, and showBannerAd reads that tag to decide whether to reuse, replace or remove it.
 * A Bonfire banner takes two trips through onFinished: the text request fills the view, then an
 * icon request with id 2 sets its image. The static maybeShow methods use flags in wikiApplication
 * to give the first call different odds from later calls.
 */
package power.ranger.videos.bundle.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import resources.R;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.nbtowyve;
import com.adwhirl.qblqqmqo;
import com.chartboost.sdk.dywgbtrm;
import com.google.ads.AdView;
import com.inmobi.androidsdk.gngxictp;
import com.inmobi.androidsdk.ivrymzzk;
import com.inneractive.api.ads.InneractiveAdView;
import com.millennialmedia.android.MMAdView;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.fxnieuwu;
import com.tapjoy.oqkjocmx;
import com.tapjoy.vwigkrbc;
import com.tapjoy.wnxdeozw;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import power.ranger.videos.bundle.activity._wiki_BonfireActivity;
import power.ranger.videos.bundle.activity._wiki_BonfireListActivity;
import power.ranger.videos.bundle.profile.History;
import power.ranger.videos.bundle.locale.LocaleInfo;
import power.ranger.videos.bundle.progress.ProgressListener;
import power.ranger.videos.bundle.progress.ServerRequest;
import power.ranger.videos.bundle.wikiApplication;

public final class BannerAdController implements View.OnClickListener, gngxictp,
		vwigkrbc, wnxdeozw, ProgressListener
{
	/**
	 * Held weakly. Every public method and callback fetches the activity first and returns early
	 * when it is gone, so late SDK or server callbacks do nothing after the activity is collected.
	 */
	private WeakReference activityRef;
	public static int tapjoyRequestCount = 0;
	public static int bonfireRequestId = 0;
	public static int flurryRequestCount = 0;
	public static int admobRequestCount = 0;
	public static int adWhirlRequestCount = 0;
	public static int mopubRequestCount = 0;
	public static int inmobiRequestCount = 0;
	public static int millennialRequestCount = 0;
	public static int inneractiveRequestCount = 0;
	public static int revMobRequestCount = 0;
	public static int tapjoyShowPercent = 0;
	public static int admobShowPercent = 0;
	/**
	 * Compared with System.currentTimeMillis() % 100, which is 0 to 99, so this works as a
	 * percent: 0 never passes and 100 or more always passes. flurryBannerPercent is read the same
	 * way.
	 */
	public static int tapjoyBannerPercent = 0;
	public static int mopubShowPercent = 0;
	public static int adWhirlShowPercent = 0;
	public static int flurryBannerPercent = 0;
	public static int inmobiBannerPercent = 0;
	public static int bonfireBannerPercent = 0;
	public static int revMobBannerPercent = 0;
	public static int inneractivePercent = 0;
	/**
	 * Relative weights for showFullScreenAd, rescaled there when they do not sum to 100. The
	 * defaults 15 + 70 + 0 + 15 already make 100.
	 */
	public static int mopubInterstitialWeight = 15;
	public static int mmFullScreenWeight = 70;
	public static int tapjoyFullScreenWeight = 0;
	public static int inmobiFullScreenWeight = 15;
	/**
	 * Percent chance of the Bonfire banner in showBannerAd's fallback path. Each successful
	 * Bonfire server reply overwrites it in onFinished.
	 */
	public static int bonfireShowPercent = 0;
	public static int revMobShowPercent = 0;
	/**
	 * Picks the network in showBannerAd's last path: 0 AdWhirl, 1 MoPub, 2 Millennial, 3
	 * Inneractive, 4 AdmobMediation. Any other value adds no banner there.
	 */
	public static int bannerNetwork = 1;
	public static int fullScreenShowPercent = 0;
	public static int revMobFullScreenWeight = 0;
	public static int articleRequestId = 0;
	public static int twitterTweetsId = 0;
	public static int webPageId = 0;
	/**
	 * Height of the banner slot in pixels, 50 density-independent pixels converted in the
	 * constructor.
	 */
	private int bannerHeightPx;
	/**
	 * Static, so a Tapjoy ad and view fetched under one activity are reused by controllers of
	 * later activities.
	 */
	private static oqkjocmx tapjoyAd;
	private static View tapjoyView;
	private View bonfireAdView;
	/**
	 * The last successful Bonfire reply is kept in these statics and shared by all instances until
	 * the next reply replaces it.
	 */
	private static String bonfireTitle;
	private static String bonfireDescription;
	private static Bitmap bonfireIcon;
	private static String bonfireClickUrl;
	private static String bonfireImageUrl;
	/**
	 * Placeholder until the constructor derives an age from the manifest range. initAdSdks and the
	 * banner paths read it.
	 */
	private static int userAge = 33;
	/**
	 * 0 means not computed yet. The Millennial path fills it once and keeps it for later calls.
	 */
	private static int userIncome = 0;
	private static boolean userMale = false;
	private MoPubView moPubView;
	ServerRequest bonfireRequest;
	private AdView admobAdView;
	private AdWhirlLayout adWhirlLayout;
	private com.mopub.mobileads.oqkjocmx mopubInterstitial;
	private MMAdView millennialAdView;
	private InneractiveAdView inneractiveAdView;
	private View flurryBannerView;
	private com.flurry.android.wwpxhhot flurryAd;

	private com.inmobi.androidsdk.zcgkrpgc_2 inmobiAd;

	private MMAdView fullScreenMMAd;
	private com.fxnieuwu.zcgkrpgc.zcgkrpgc.zcgkrpgc_2 revMobBanner;
	public boolean showBannerThisTime;
	private int percentMale;
	private int maxAge;
	private int minAge;
	/**
	 * Each flag is set when a Tapjoy request is issued and cleared by the matching success or
	 * failure callback, so at most one request of each kind is in flight.
	 */
	private boolean tapjoyViewRequested;
	private boolean tapjoyAdRequested;
	/**
	 * Looked up on each showBannerAd call and nulled by clearAdViews. findBannerView assumes it is
	 * already set.
	 */
	private LinearLayout adContainer;

	/**
	 * The constructor converts the banner height and, unless wikiApplication.needsReload is set,
	 * creates the full-screen ad objects. It then draws a random age and gender from the
	 * demographics metadata in the app manifest.
	 */
	public BannerAdController(final Activity activity)
	{
		fullScreenMMAd = null;
		inmobiAd = null;

		activityRef = new WeakReference(activity);

		final float scale = activity.getResources().getDisplayMetrics().density;
		// For example, a density of 1.5 gives 75 pixels.
		bannerHeightPx = (int) (50 * scale);

		// When a reload is pending, no full-screen objects are made. canShowAds also returns false
		// in that state, so showFullScreenAd returns before reading them.
		if (!wikiApplication.needsReload)
		{
			if (this.mopubInterstitial == null)
				mopubInterstitial = new com.mopub.mobileads.oqkjocmx(
						activity, wikiApplication.mopubInterstitialId);
			if (fullScreenMMAd == null)
			{
				final Hashtable<String, String> mm = new Hashtable();
				fullScreenMMAd = new MMAdView(activity,
						wikiApplication.millennialAppId,
						"MMFullScreenAdTransition", mm, (byte) 0);
				fullScreenMMAd.setId(0);
			}
			// Without an InMobi app id, inmobiAd stays null, and showFullScreenAd then gives
			// InMobi a weight of 0.
			if (inmobiAd == null)
				if (wikiApplication.inmobiAppId != null)
				{
					inmobiAd = new com.inmobi.androidsdk.zcgkrpgc_2(
							activity, wikiApplication.inmobiAppId);
					inmobiAd.zcgkrpgc(this);
				}
		}

		try
		{
			final PackageManager pm = activity.getPackageManager();
			final ApplicationInfo ai = pm.getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			// A Bundle returns 0 for a missing int key. With no metadata at all, the ages and
			// percentMale become 0, which gives userAge 0 and userMale false.
			final Bundle metaData = ai.metaData != null ? ai.metaData : new Bundle();
			this.maxAge = metaData.getInt("demographics_max_age");
			this.minAge = metaData.getInt("demographics_min_age");
			this.percentMale = metaData.getInt("demographics_percent_male");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// These defaults apply only when the package lookup fails, not when keys are missing.
			this.maxAge = 55;
			this.minAge = 21;
			this.percentMale = 50;
		}

		// Expects maxAge >= minAge. With 21 and 55, the clock is taken modulo 35, giving 0 to 34,
		// so the age falls in 21 to 55 inclusive.
		BannerAdController.userAge = this.minAge
				+ ((int) (System.currentTimeMillis() % (this.maxAge
						- this.minAge + 1)));
		// With percentMale 50, a clock remainder of 0 to 49 gives male and 50 to 99 gives female.
		BannerAdController.userMale = (System.currentTimeMillis() % 100L) < this.percentMale;
	}

	/**
	 * Ads are allowed only when all five wikiApplication flags are false, including
	 * classCheckPassed.
	 */
	private static boolean canShowAds()
	{
		final boolean canShow = !wikiApplication.needsReload
				&& !wikiApplication.classCheckPassed
				&& !wikiApplication.isProVersion && !wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade;
		return canShow;
	}

	/**
	 * Returns the container's last child only when its tag is a String containing "Banner". For an
	 * empty container, getChildAt(-1) returns null, so this returns null. Non-String tags would
	 * fail the cast.
	 */
	private View findBannerView()
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return null;
		final View currentAd = adContainer.getChildAt(adContainer
				.getChildCount() - 1);
		if (currentAd == null || currentAd.getTag() == null) return null;
		if (!((String) currentAd.getTag()).contains("Banner")) return null;
		return currentAd;
	}

	/**
	 * For pro or upgraded users, only the flag at the end changes and nothing is rolled.
	 */
	public static void maybeShowInterstitial()
	{
		if (!wikiApplication.isProVersion && !wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade)
		{
			// Only the first call after interstitialChecked is cleared rolls against interstitialFirstChance; every
			// later call rolls against interstitialChance. A show sets interstitialJustShown, which blocks the
			// second branch on the next call, so two later shows are never back to back.
			// (long)(millis * random) % N == 0 fires about once in N calls.
			if ((!wikiApplication.interstitialChecked)
					&& (wikiApplication.interstitialFirstChance > 0)
					&& (((long) (System.currentTimeMillis() * Math.random()) % wikiApplication.interstitialFirstChance) == 0L))
			{
				// With no adManager, nothing is shown and interstitialJustShown keeps its old
				// value.
				if (wikiApplication.adManager != null)
				{
					wikiApplication.adManager.rudgydlk();
					wikiApplication.interstitialJustShown = true;
				}
			}
			else if ((!wikiApplication.interstitialJustShown)
					&& (wikiApplication.interstitialChecked)
					&& (wikiApplication.interstitialChance > 0)
					&& (((long) (System.currentTimeMillis() * Math.random()) % wikiApplication.interstitialChance) == 0L))
			{
				if (wikiApplication.adManager != null)
				{
					wikiApplication.adManager.rudgydlk();
					wikiApplication.interstitialJustShown = true;
				}
			}
			else wikiApplication.interstitialJustShown = false;
		}
		// Set whether or not anything was shown, so the interstitialFirstChance branch runs once at most.
		wikiApplication.interstitialChecked = true;
	}

	/**
	 * Joins the history words with commas, for example "a,b". When history is empty, it falls back
	 * to defaultAdKeywords.
	 */
	private static String buildKeywords()
	{
		String keywords = "";
		final Vector<String> history = History.getAll();
		if (history != null)
		{
			boolean first = true;
			for (final String word : history)
			{
				if (!first) keywords += ",";
				keywords += word;
				first = false;
			}
		}
		// An empty result is possible when both history and defaultAdKeywords are empty or null.
		if ((keywords.length() == 0)
				&& (wikiApplication.defaultAdKeywords != null)
				&& (wikiApplication.defaultAdKeywords.length() > 0)) keywords = wikiApplication.defaultAdKeywords;
		return keywords;
	}

	/**
	 * Passes userAge and userMale to AdWhirl, so it should run after a controller has been
	 * constructed. Before that, the defaults are 33 and female.
	 */
	public static void initAdSdks()
	{
		qblqqmqo.zcgkrpgc();
		nbtowyve.zcgkrpgc(BannerAdController.userAge);
		nbtowyve
				.zcgkrpgc(BannerAdController.userMale ? com.adwhirl.gngxictp.MALE
						: com.adwhirl.gngxictp.FEMALE);
		nbtowyve.zcgkrpgc();
		com.adwhirl.zcgkrpgc.zcgkrpgc_2
				.zcgkrpgc("Acme Studios");
		com.adwhirl.zcgkrpgc.zcgkrpgc_2.wwpxhhot("WikiMobile");
		com.adwhirl.zcgkrpgc.zcgkrpgc_2.rudgydlk("YOUR_CHANNEL_ID");
	}

	public static void maybeShowFeaturedAd(final Activity activity)
	{
		if (!wikiApplication.isProVersion && !wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade)
		{
			// Same first-call and later-call split as maybeShowInterstitial, with featuredAdFirstChance and
			// featuredAdChance. There is no lock here, so later shows can happen on consecutive calls.
			if ((!wikiApplication.featuredAdChecked)
					&& (wikiApplication.featuredAdFirstChance > 0)
					&& (((long) (System.currentTimeMillis() * Math.random()) % wikiApplication.featuredAdFirstChance) == 0L))
			{
				// A first-call roll that passes with no featuredAdAppId shows nothing.
				// featuredAdChecked is still set, so that first chance is used up.
				if (wikiApplication.featuredAdAppId != null)
					com.fxnieuwu.zcgkrpgc_2.zcgkrpgc(
							activity, wikiApplication.featuredAdAppId);
			}
			else if (wikiApplication.featuredAdChecked
					&& (wikiApplication.featuredAdChance > 0)
					&& (((long) (System.currentTimeMillis() * Math.random()) % wikiApplication.featuredAdChance) == 0L)
					&& (wikiApplication.featuredAdAppId != null))
			{
				com.fxnieuwu.zcgkrpgc_2.zcgkrpgc(
						activity, wikiApplication.featuredAdAppId);
			}
		}
		// Always set, so the featuredAdFirstChance roll is only used on the first call.
		wikiApplication.featuredAdChecked = true;
	}

	/**
	 * A new Chartboost object is fetched and given its id and signature on every call, before any
	 * roll, even when no ad ends up shown.
	 */
	public static void maybeShowStartupAd(final Activity activity)
	{
		if (!wikiApplication.isProVersion && !wikiApplication.userUpgraded && !wikiApplication.attributedUpgrade)
		{
			wikiApplication.chartboost = dywgbtrm.zcgkrpgc(activity);
			wikiApplication.chartboost
					.zcgkrpgc(wikiApplication.chartboostAppId);
			wikiApplication.chartboost
					.wwpxhhot(wikiApplication.chartboostAppSignature);
			// First call rolls against chartboostStartFrequency and logs "Startup"; later calls roll against
			// chartboostTabSwitchChance and log "TabSwitch". chartboostJustShown blocks a second later show in a row and
			// is cleared on any call that shows nothing.
			if ((!wikiApplication.startupAdChecked)
					&& (wikiApplication.chartboostStartFrequency > 0)
					&& (((long) (System.currentTimeMillis() * Math
							.random()) % wikiApplication.chartboostStartFrequency) == 0L))
			{
				// The null check means a failed fetch leaves chartboostJustShown unchanged.
				if (wikiApplication.chartboost != null)
				{
					wikiApplication.chartboost
							.rudgydlk("Startup");
					wikiApplication.chartboostJustShown = true;
				}
			}
			else if ((!wikiApplication.chartboostJustShown)
					&& (wikiApplication.startupAdChecked)
					&& (wikiApplication.chartboostTabSwitchChance > 0)
					&& (((long) (System.currentTimeMillis()
							* Math.random()) % wikiApplication.chartboostTabSwitchChance) == 0L))
			{
				if (wikiApplication.chartboost != null)
				{
					wikiApplication.chartboost
							.rudgydlk(
									"TabSwitch");
					wikiApplication.chartboostJustShown = true;
				}
			}
			else wikiApplication.chartboostJustShown = false;
		}
		// Always set, so the chartboostStartFrequency roll is only used on the first call.
		wikiApplication.startupAdChecked = true;
	}

	@Override
	public final void onStatus(final String status)
	{
	}

	@Override
	public final void fxnieuwu()
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
	}

	/**
	 * Only the Bonfire banner handles clicks. It opens the click URL from the last server reply
	 * with an ACTION_VIEW intent, and does nothing while no reply has given a URL.
	 */
	@Override
	public final void onClick(final View v)
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		if (v == bonfireAdView && bonfireClickUrl != null)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(bonfireClickUrl)));
		}
	}

	/**
	 * Releases view references when the activity is torn down. After this, showBannerAd must run
	 * again before findBannerView, because adContainer is null. bonfireIcon is static, so clearing
	 * it affects every instance.
	 */
	public final void clearAdViews()
	{
		if (this.adWhirlLayout != null)
			adWhirlLayout.setBackgroundDrawable(null);
		if (this.moPubView != null)
		{
			moPubView.setBackgroundDrawable(null);
			moPubView.wwpxhhot();
		}
		if (this.millennialAdView != null)
			millennialAdView.setBackgroundDrawable(null);
		if (this.flurryBannerView != null)
			flurryBannerView.setBackgroundDrawable(null);
		if (this.mopubInterstitial != null)
			mopubInterstitial.fxnieuwu();
		adWhirlLayout = null;
		moPubView = null;
		millennialAdView = null;
		bonfireAdView = null;
		adContainer = null;
		bonfireIcon = null;
	}

	@Override
	public final void rudgydlk()
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
	}

	/**
	 * Compares inmobiAd's state with READY before calling its wwpxhhot().
	 */
	@Override
	public final void wwpxhhot()
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		if (com.inmobi.androidsdk.nbtowyve.READY.equals(inmobiAd.zcgkrpgc())) inmobiAd.wwpxhhot();
	}

	@Override
	public final void wwpxhhot(final String reason)
	{
		// Cleared before the activity check, so a new full-screen request can be issued even if
		// this activity is already gone.
		tapjoyAdRequested = false;
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		Log.w("app", "TapjoyDisplayAdNotifier().getFeaturedAppResponseFailed: "
				+ reason + " - " + activity.getLocalClassName());
	}

	@Override
	public final void zcgkrpgc()
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
	}

	@Override
	public final void zcgkrpgc(final View view)
	{
		// Cleared first for the same reason: the next showBannerAd may request again.
		tapjoyViewRequested = false;
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		// this Ad will be recycled and will be used again in future requests!!!
		BannerAdController.tapjoyView = view;
		// The tag contains "Banner" and "Tapjoy", so findBannerView and bShowingTapjoy recognise
		// this view once it is in a container.
		BannerAdController.tapjoyView.setTag("BannerTapjoy");
	}

	@Override
	public final void zcgkrpgc(final oqkjocmx ad)
	{
		tapjoyAdRequested = false;
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		// Stored statically, so showFullScreenAd in any controller can use it.
		BannerAdController.tapjoyAd = ad;
	}

	@Override
	public final void zcgkrpgc(final String reason)
	{
		tapjoyViewRequested = false;
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		Log.w("app",
				"TapjoyDisplayAdNotifier().getDisplayAdResponseFailed: "
						+ reason + " - " + activity.getLocalClassName());
	}

	/**
	 * Needs an adContainerId layout in the activity and at least one non-null activity argument. A
	 * banner is shown first by Tapjoy, then by Flurry, otherwise by a Bonfire, RevMob or network
	 * roll. Each path reuses the current banner when its tag already names the network it picks.
	 */
	public final void showBannerAd(
			final _wiki_BonfireActivity bonfireActivity,
			final _wiki_BonfireListActivity bonfireListActivity)
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		// Reset first, so every early return leaves it false.
		this.showBannerThisTime = false;
		this.adContainer = (LinearLayout) activity
				.findViewById(R.id.adContainerId);
		if (this.adContainer == null)
		{
			Log.w("app", activity.getLocalClassName()
					+ ": mCurrentLayoutForAdsToAddTo==null");
			return;
		}
		// At least one of the two activities must be non-null; bonfireActivity is used when both
		// are given. Its getBannerPercent() value is used as the percent chance of showing a banner
		// at all.
		final int BONFIRE_BANNER_PERCENT = bonfireActivity == null ? bonfireListActivity
				.getBannerPercent() : bonfireActivity.getBannerPercent();
		final int orientation = activity.getResources().getConfiguration().orientation;
		// Only sdkVersion 3 or above and portrait orientation can show a banner.
		this.showBannerThisTime = (wikiApplication.sdkVersion >= Build.VERSION_CODES.CUPCAKE)
				&& (orientation == Configuration.ORIENTATION_PORTRAIT)
				&& (Math.random() * 100.0D < BONFIRE_BANNER_PERCENT);
		// Each bShowing flag tests the same tag for one network name. For example,
		// "BannerFlurryAppCircle" sets only bShowingFlurry.
		View currentBanner = findBannerView();
		final boolean bShowingMoPub = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("MoPub"));
		final boolean bShowingAdWhirl = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("AdWhirl"));
		final boolean bShowingMillennial = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("Millennial"));
		final boolean bShowingInneractive = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("Inneractive"));
		final boolean bShowingAdmobMediation = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag())
						.contains("AdmobMediation"));
		final boolean bShowingTapjoy = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("Tapjoy"));
		final boolean bShowingFlurry = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("Flurry"));
		final boolean bShowingBonfire = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("Bonfire"));
		final boolean bShowingRevMob = (currentBanner != null)
				&& (currentBanner.getTag() != null)
				&& (((String) currentBanner.getTag()).contains("RevMob"));
		// canShowAds overrides a passing roll. The current banner is then removed, so no stale
		// banner stays visible.
		if (!BannerAdController.canShowAds()) this.showBannerThisTime = false;
		if (!this.showBannerThisTime)
		{
			if (currentBanner != null) adContainer.removeView(currentBanner);
			return;
		}
		// showFlurryAd can pass only when flurryBannerPercent is above 0, so flurryAd is always
		// set whenever the Flurry path runs.
		if (BannerAdController.flurryBannerPercent > 0)
			flurryAd = com.flurry.android.qblqqmqo.wwpxhhot();
		// Both rolls use nearly the same clock remainder, and Tapjoy is checked first. With Tapjoy
		// 30 and Flurry 50, a remainder of 20 gives Tapjoy, 40 gives Flurry and 70 gives neither.
		boolean showTapjoyAd = (System.currentTimeMillis() % 100L) < BannerAdController.tapjoyBannerPercent;
		boolean showFlurryAd = (System.currentTimeMillis() % 100L) < BannerAdController.flurryBannerPercent;
		// Together with the sdkVersion check above, Tapjoy and Flurry run only above
		// sdkVersion 3.
		if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE)
		{
			showFlurryAd = false;
			showTapjoyAd = false;
		}
		if (!wikiApplication.marketAppInstalled)
		{
			showFlurryAd = false;
			showTapjoyAd = false;
		}
		// Without a Tapjoy instance, no Tapjoy requests are made at all.
		if (wikiApplication.tapjoyInstance == null) showTapjoyAd = false;
		else
		{
			// Requests a view when none is cached or no request is in flight. A cached view is
			// therefore refreshed in the background while it is shown.
			if ((BannerAdController.tapjoyView == null || !tapjoyViewRequested)
					&& BannerAdController.tapjoyBannerPercent > 0)
			{
				fxnieuwu.zcgkrpgc();
				fxnieuwu.zcgkrpgc((wnxdeozw) this);
				tapjoyViewRequested = true;
			}
			// The full-screen Tapjoy ad is prefetched here only when Tapjoy has a full-screen
			// weight.
			if (((BannerAdController.tapjoyAd == null) || !tapjoyAdRequested)
					&& (BannerAdController.tapjoyFullScreenWeight > 0))
			{
				fxnieuwu.zcgkrpgc();
				fxnieuwu.zcgkrpgc((vwigkrbc) this);
				tapjoyAdRequested = true;
			}
		}
		// If the first view request has not answered yet, tapjoyView is null and this call falls
		// through to the Flurry or network paths.
		if (showTapjoyAd && (BannerAdController.tapjoyView != null))
		{
			final Activity tapjoyActivity = (Activity) activityRef.get();
			if (tapjoyActivity != null)
				if (BannerAdController.tapjoyView == null) Log.e("app",
						"showTapjoyAd() -- mTapjoyView was null - "
								+ tapjoyActivity.getLocalClassName());
				else
				{
					final View currentBannerTJ = findBannerView();
					if (currentBannerTJ != null)
					{
						adContainer.removeView(currentBannerTJ);
					}
					// The static view may still sit in another activity's container, so it is
					// detached before being added here.
					final LinearLayout tapJoyParent = (LinearLayout) BannerAdController.tapjoyView
							.getParent();
					if (tapJoyParent != null)
					// remove the view from mommy otherwise the exception
					// The specified child already has a parent.
					// You must call removeView() on the child's parent first
					// thrown
					{
						tapJoyParent.removeView(BannerAdController.tapjoyView);
					}
					BannerAdController.tapjoyView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									bannerHeightPx));
					adContainer.addView(BannerAdController.tapjoyView);
					adContainer.requestLayout();
				}
			wikiApplication.analytics.trackEvent("Ads",
					"Show TapJoy Ad",
					LocaleInfo.country, wikiApplication.sdkVersion);
		}
		else if (showFlurryAd)
		{
			final Activity flurryActivity = (Activity) activityRef.get();
			if (flurryActivity != null)
			{
				final View currentBannerFlurry = findBannerView();
				if (currentBannerFlurry != null)
				{
					adContainer.removeView(currentBannerFlurry);
				}
				// The same tag shape as Tapjoy lets findBannerView find this view on the next
				// call.
				flurryBannerView = flurryAd.zcgkrpgc(flurryActivity,
						"genericWiki2Banner");
				flurryBannerView.setTag("BannerFlurryAppCircle");
				flurryBannerView
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								bannerHeightPx));
				adContainer.addView(flurryBannerView);
				adContainer.requestLayout();
			}
			wikiApplication.analytics.trackEvent("Ads",
					"Show Flurry AppCircle Ad",
					LocaleInfo.country, wikiApplication.sdkVersion);
		}
		else
		{
			// Tapjoy and Flurry banners are dropped because none of the paths below reuses them.
			if (bShowingTapjoy) adContainer.removeView(currentBanner);
			if (bShowingFlurry) adContainer.removeView(currentBanner);
			if (Math.random() * 100.0D < BannerAdController.bonfireShowPercent)
			{
				// A Bonfire banner already in place is kept and refilled. Any other banner is
				// removed, and currentBanner is nulled so it is not reused as the Bonfire view.
				if ((!bShowingBonfire) && (currentBanner != null))
				{
					adContainer.removeView(currentBanner);
					currentBanner = null;
				}
				final String keywords = buildKeywords();
				bonfireAdView = currentBanner;
				if (!bShowingBonfire)
				{
					bonfireAdView = LayoutInflater.from(activity).inflate(
							R.layout.bonfire_ad, null);
					adContainer.addView(bonfireAdView);
					bonfireAdView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									bannerHeightPx));
					bonfireAdView.setOnClickListener(this);
					bonfireAdView.setTag("BannerBonfire");
					adContainer.requestLayout();
				}
				// Hidden until onFinished gets a title. The icon request passes 2L in the same
				// final position, and onFinished branches on getId() == 2.
				bonfireAdView.setVisibility(View.INVISIBLE);
				this.bonfireRequest = ServerRequest.send(
						this, activity, wikiApplication.serviceQueryUrl,
						"Command=Wiki2_GetBannerAd&kws="
								+ URLEncoder.encode(keywords), true, false,
						10000, 1L);
			}
			else if (Math.random() * 100.0D < BannerAdController.revMobShowPercent)
			{
				// When a RevMob banner is showing, it is reused through a cast, which relies on
				// that tag being set only on RevMob views. Otherwise the current banner is removed
				// and a new one is built below.
				if ((!bShowingRevMob) && (currentBanner != null))
					adContainer.removeView(currentBanner);
				else revMobBanner = (com.fxnieuwu.zcgkrpgc.zcgkrpgc.zcgkrpgc_2) currentBanner;
				if (!bShowingRevMob)
				{
					revMobBanner = new com.fxnieuwu.zcgkrpgc.zcgkrpgc.zcgkrpgc_2(
							wikiApplication.revMobBannerId, activity);
					revMobBanner.setTag("BannerRevMob");
					adContainer.addView(revMobBanner);
					adContainer.requestLayout();
					wikiApplication.analytics.trackEvent("Ads",
							"Show RevMob Banner Ad",
							LocaleInfo.country, wikiApplication.sdkVersion);
				}
			}
			else
			{
				// Only Bonfire and RevMob banners are removed here. Banners of the picked network
				// are reused by the checks below.
				if (bShowingBonfire) adContainer.removeView(currentBanner);
				if (bShowingRevMob) adContainer.removeView(currentBanner);
				String keywords = "";
				// The page title is preferred. Otherwise a history word is picked by clock value,
				// for example index 1 when the clock modulo a size of 3 is 1. With no history,
				// fixed words are used.
				if (wikiApplication.getPageTitle() == null)
				{
					final Vector<String> history = History.getAll();
					if ((history != null) && (history.size() > 0)) keywords = (String) history
							.get((int) (System.currentTimeMillis() % history.size()));
					else keywords = "internet, wikipedia";
				}
				else keywords = wikiApplication.getPageTitle();
				if (BannerAdController.bannerNetwork == 0)
				{
					nbtowyve.wwpxhhot(keywords);
					if (wikiApplication.zipCode != null) nbtowyve
							.zcgkrpgc(wikiApplication.zipCode);
					// An AdWhirl layout already showing is reused and refreshed through
					// adWhirlLayout.zcgkrpgc(). Otherwise a new one is built.
					if (bShowingAdWhirl && (adWhirlLayout != null))
						adWhirlLayout.zcgkrpgc();
					else
					{
						adWhirlLayout = new AdWhirlLayout(
								activity, wikiApplication.adWhirlKey);
						adWhirlLayout
								.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										bannerHeightPx));
						final float scale = activity.getResources()
								.getDisplayMetrics().density;
						// The child sizer gets a height rounded to the nearest pixel and a
						// truncated width. At density 2 these are 100 and 640 pixels.
						adWhirlLayout
								.setOnHierarchyChangeListener(new ChildImageSizer(
										this, (int) (50 * scale + 0.5F),
										(int) (320 * scale)));
						adContainer.addView(adWhirlLayout);
						adWhirlLayout.setVisibility(View.VISIBLE);
						adWhirlLayout.setBackgroundColor(activity
								.getResources()
								.getColor(
										R.color.adBackgroundColor));
						adWhirlLayout
								.zcgkrpgc(new AdWhirlHolder(
										adWhirlLayout,
										activity,
										activity.getApplicationContext()));
						adWhirlLayout.setTag("BannerAdWhirl");
						adContainer.requestLayout();
					}
					wikiApplication.analytics.trackEvent("Ads",
							"Show AdWhirl Ad",
							LocaleInfo.country, wikiApplication.sdkVersion);
				}
				if (BannerAdController.bannerNetwork == 1)
				{
					// A new MoPub view is built only when none is showing. Either way the view
					// below is given its zcgkrpgc() call.
					if (!bShowingMoPub)
					{
						moPubView = new MoPubView(
								activity);
						moPubView
								.rudgydlk(wikiApplication.mopubBannerId);
						moPubView.fxnieuwu(keywords);
						moPubView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								bannerHeightPx));
						adContainer.addView(moPubView);
						moPubView.setVisibility(View.VISIBLE);
						moPubView.setBackgroundColor(activity
								.getResources()
								.getColor(
										R.color.adBackgroundColor));
						moPubView.setTag("BannerMoPub");
						adContainer.requestLayout();
					}
					if (!(moPubView == null))
					{
						moPubView.zcgkrpgc();
						wikiApplication.analytics.trackEvent("Ads",
								"Show MoPub Ad",
								LocaleInfo.country, wikiApplication.sdkVersion);
					}
				}
				// The empty statements mean the Millennial banner is built only when bannerNetwork
				// is 2 and no Millennial banner is showing.
				if (BannerAdController.bannerNetwork != 2) ;
				else if (bShowingMillennial) ;
				else
				{
					final Hashtable<String, String> mm = new Hashtable();
					if (wikiApplication.zipCode != null) mm.put("zip",
							wikiApplication.zipCode);
					mm.put("keywords", keywords);
					mm.put("age", Integer.toString(BannerAdController.userAge));
					mm.put("gender",
							BannerAdController.userMale ? "male" : "female");
					// Income is drawn once from the clock. At age 33 it is 60000 to 140000 in
					// steps of 20000, and at 18 to 25 it is 20000 to 60000 in steps of 10000. At
					// 17 or under it stays 0, so the check runs again next time.
					if (BannerAdController.userIncome == 0)
					{
						if (BannerAdController.userAge > 25) BannerAdController.userIncome = (60000 + ((int) (System
								.currentTimeMillis() % 5L) * 20000));
						else if (BannerAdController.userAge > 17) BannerAdController.userIncome = (20000 + ((int) (System
								.currentTimeMillis() % 5L) * 10000));
						else BannerAdController.userIncome = 0;
					}
					mm.put("income",
							Integer.toString(BannerAdController.userIncome));
					BannerAdController.this.millennialAdView = new MMAdView(
							activity, wikiApplication.millennialAppId,
							"MMBannerAdBottom", mm);
					millennialAdView.setId(1897808289);
					millennialAdView.setTag("BannerMillennial");
					millennialAdView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					adContainer.addView(millennialAdView);
					millennialAdView.setVisibility(View.VISIBLE);
					adContainer.requestLayout();
				}
				// Same pattern as Millennial: built only for bannerNetwork 3 when no Inneractive
				// banner is showing.
				if (BannerAdController.bannerNetwork != 3) ;
				else if (bShowingInneractive) ;
				else
				{
					final Hashtable<String, String> uams = new Hashtable();
					if (wikiApplication.zipCode != null) uams.put("zip",
							wikiApplication.zipCode);
					uams.put("Key_Keywords", keywords);
					uams.put("Key_Age",
							Integer.toString(BannerAdController.userAge));
					uams.put("Key_Gender",
							BannerAdController.userMale ? "m" : "f");
					uams.put("Key_Distribution_ID", "559");
					BannerAdController.this.inneractiveAdView = com.inneractive.api.ads.zcgkrpgc_2
							.zcgkrpgc(activity,
									wikiApplication.inneractiveAppId, uams);
					inneractiveAdView.setTag("BannerInneractive");
					inneractiveAdView
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					adContainer.addView(BannerAdController.this.inneractiveAdView);
					inneractiveAdView.setVisibility(View.VISIBLE);
					adContainer.requestLayout();
				}
				// For bannerNetwork 4, an AdmobMediation banner already showing gets a fresh
				// request object. Otherwise a new AdView is added and given one.
				if (BannerAdController.bannerNetwork != 4) ;
				else if (bShowingAdmobMediation)
				{
					admobAdView.zcgkrpgc(new com.google.ads.fxnieuwu());
				}
				else
				{
					admobAdView = new AdView(
							activity,
							com.google.ads.nbtowyve.wwpxhhot,
							wikiApplication.admobAdUnitId);
					admobAdView.setTag("BannerAdmobMediation");
					admobAdView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					admobAdView
							.setBackgroundColor(activity.getResources()
									.getColor(
											R.color.adBackgroundColor));
					adContainer.addView(admobAdView);
					admobAdView.setVisibility(View.VISIBLE);
					adContainer.requestLayout();
					admobAdView.zcgkrpgc(new com.google.ads.fxnieuwu());
				}
			}
		}
	}

	/**
	 * Handles both Bonfire requests. Only status 4 reads data, statuses 1 to 3 are logged, and a
	 * null stream is forced to 2 so it is logged as well.
	 */
	@Override
	public final void onFinished(final ServerRequest request)
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		// request type 2 is the icon download, anything else is the banner text request
		if (request.getId() == 2L)
		{
			final byte[] buf = request.getData();
			final DataInputStream is = request.getStream();
			int runningState = request.getStatus();
			if (is == null) runningState = 2;
			switch (runningState)
			{
			case 1:
			case 2:
			case 3:
				Log.e("app", "readIcon() runningState=" + runningState);
				break;
			case 4:
				final int bytesRead = request.getDataLength();
				try
				{
					BannerAdController.bonfireIcon = BitmapFactory
							.decodeByteArray(buf, 0, bytesRead,
									wikiApplication.bitmapOptions);
				}
				catch (final Throwable e)
				{
					BannerAdController.bonfireIcon = null;
					Log.e("app", "Image "
							+ BannerAdController.bonfireImageUrl
							+ " threw "
							+ e);
				}
				break;
			}
			// The banner may have been replaced or cleared while the icon downloaded, so the image
			// is set only when a Bonfire view still exists.
			if ((BannerAdController.bonfireIcon != null)
					&& (bonfireAdView != null))
			{
				final ImageView im = (ImageView) bonfireAdView
						.findViewById(R.id.bonfireImageId);
				im.setImageBitmap(BannerAdController.bonfireIcon);
			}
			return;
		}
		final DataInputStream is = request.getStream();
		int runningState = request.getStatus();
		if (is == null) runningState = 2;
		switch (runningState)
		{
		case 1:
		case 2:
		case 3:
			Log.e("app", "Ads.onHTTPRequestDone() runningState=" + runningState);
			break;
		case 4:
			try
			{
				// The reply is a status byte. For status 0 it continues with four DataInputStream
				// UTF strings (title, description, image URL, click URL), each with a two-byte
				// length, and then a four-byte percent.
				final byte status = is.readByte();
				switch (status)
				{
				case 0:
					BannerAdController.bonfireTitle = is.readUTF();
					BannerAdController.bonfireDescription = is.readUTF();
					BannerAdController.bonfireImageUrl = is.readUTF();
					BannerAdController.bonfireClickUrl = is.readUTF();
					// Cleared so the icon for the new image URL is downloaded below.
					BannerAdController.bonfireIcon = null;
					BannerAdController.bonfireShowPercent = is.readInt();
					break;
				case 9:
					Log.e("app",
							"Ads.onHTTPRequestDone(): got GENERIC_CUSTOM_ERROR");
					break;
				default:
					Log.e("app",
							"Ads.onHTTPRequestDone(): Failed with status="
									+ status);
				}
			}
			catch (final IOException ex)
			{
				Log.e("app", "Ads.onHTTPRequestDone(): IOException: " + ex);
			}
			break;
		}
		// After a failed request the statics are not cleared, so the view below still shows the
		// last successful reply.
		if (bonfireAdView == null)
		{
			Log.e("app", "Ads.onHTTPRequestDone() - mBonfireAdView == null");
			return;
		}
		if (BannerAdController.bonfireTitle != null)
		{
			final TextView title = (TextView) bonfireAdView
					.findViewById(R.id.bonfireTitleId);
			title.setText(bonfireTitle);
		}
		if (BannerAdController.bonfireDescription != null)
		{
			final TextView desc = (TextView) bonfireAdView
					.findViewById(R.id.bonfireDescriptionId);
			desc.setText(bonfireDescription);
		}
		final ImageView im = (ImageView) bonfireAdView
				.findViewById(R.id.bonfireImageId);
		im.setImageBitmap(BannerAdController.bonfireIcon);
		// The icon is fetched only when none is cached and the image URL is longer than 6
		// characters. The download's reply comes back through onFinished's id 2 branch.
		if ((BannerAdController.bonfireIcon == null)
				&& (BannerAdController.bonfireImageUrl != null)
				&& (BannerAdController.bonfireImageUrl.length() > 6))
			ServerRequest.send(this, activity,
					BannerAdController.bonfireImageUrl, "", false, true,
					10000, 2L);
		if ((bonfireAdView != null)
				&& (BannerAdController.bonfireTitle != null))
			bonfireAdView.setVisibility(View.VISIBLE);
		// With no title from any reply, the hidden Bonfire banner is removed instead of shown.
		if (BannerAdController.bonfireTitle == null) adContainer
				.removeView(bonfireAdView);
	}

	@Override
	public final void onProgress(final ServerRequest request, final int percentDone)
	{
	}

	/**
	 * Rolls once among MoPub, Millennial, Tapjoy and InMobi, each weighted by its static weight.
	 * Any ad object that is null, or Millennial when it is not allowed, counts as 0.
	 */
	public final void showFullScreenAd(final boolean fullScreenMMBannerAllowed)
	{
		final Activity activity = (Activity) activityRef.get();
		if (activity == null) return;
		if (!BannerAdController.canShowAds()) return;
		final int mopubPercent = mopubInterstitial != null ? BannerAdController.mopubInterstitialWeight
				: 0;
		final int mmPercent = (fullScreenMMBannerAllowed && fullScreenMMAd != null) ? BannerAdController.mmFullScreenWeight
				: 0;
		final int tjPercent = BannerAdController.tapjoyFullScreenWeight;
		final int inmobiPercent = inmobiAd != null ? BannerAdController.inmobiFullScreenWeight
				: 0;
		final int total = mopubPercent + mmPercent + tjPercent + inmobiPercent;
		// With every weight at 0, nothing is shown.
		if (total == 0) return;
		int newMoPubPercent = mopubPercent;
		int newMMPercent = mmPercent;
		int newTJpercent = tjPercent;
		// rescale the weights to percentages when they don't add up to 100
		if (total != 100)
		{
			newMoPubPercent = 100 * mopubPercent / total;
			newMMPercent = 100 * mmPercent / total;
			newTJpercent = 100 * tjPercent / total;
		}
		final long roll = (long) (Math.random() * 100.0D);
		if (roll < newMoPubPercent)
		{
			mopubInterstitial.rudgydlk();
		}
		else if (roll < newMoPubPercent + newMMPercent)
		{
			fullScreenMMAd.wwpxhhot();
		}
		else if (roll < newMoPubPercent + newMMPercent + newTJpercent)
		{
			final Activity tjActivity = (Activity) activityRef.get();
			if (tjActivity != null && wikiApplication.tapjoyInstance != null)
			{
				// The cached Tapjoy ad is used only when it and its gngxictp field are set. A new
				// full-screen request is then issued unless one is already in flight.
				if (BannerAdController.tapjoyAd != null && BannerAdController.tapjoyAd.gngxictp != null)
					wikiApplication.tapjoyInstance.wwpxhhot();
				if (!tapjoyAdRequested)
				{
					fxnieuwu.zcgkrpgc();
					fxnieuwu.zcgkrpgc((vwigkrbc) this);
					tapjoyAdRequested = true;
				}
			}
		}
		else
		{
			// The InMobi branch also receives truncation leftovers, and it does nothing when
			// inmobiAd is null.
			final ivrymzzk userInfo = new ivrymzzk();
			userInfo.udqweoxh();
			userInfo.zcgkrpgc(BannerAdController.userAge);
			userInfo.zcgkrpgc(BannerAdController.userMale ? com.inmobi.androidsdk.dywgbtrm.MALE
					: com.inmobi.androidsdk.dywgbtrm.FEMALE);
			if (inmobiAd != null) inmobiAd.zcgkrpgc(userInfo);
		}
	}
}
