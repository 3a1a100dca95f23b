/*
 * About screen that fills one text view from a string template with the app's version, app name
 * and, for premium builds, their own contact address. The version is split from
 * wikiApplication.versionNumber into a major part and a two-digit minor part. The screen reports
 * ads as enabled but not allowed, takes its banner percent from BannerAdController, and lists its
 * image views for release.
 */
package power.ranger.videos.bundle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import power.ranger.videos.bundle.ads.BannerAdController;
import power.ranger.videos.bundle.wikiApplication;
import resources.R;

public class wiki_About extends _wiki_BonfireActivity {
    TextView aboutText;
    ImageView brandLogo;
    ImageView facebookIcon;
    ImageView linkedinIcon;
    ImageView logoImage;
    ImageView rssIcon;
    ImageView twitterIcon;
    ImageView youtubeIcon;

    @Override
    final boolean isAdEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        this.aboutText = (TextView) findViewById(R.id.aboutText);
        this.brandLogo = (ImageView) findViewById(R.id.brandLogo);
        this.logoImage = (ImageView) findViewById(R.id.logoImage);
        this.twitterIcon = (ImageView) findViewById(R.id.twitterIcon);
        this.youtubeIcon = (ImageView) findViewById(R.id.youtubeIcon);
        this.facebookIcon = (ImageView) findViewById(R.id.facebookIcon);
        this.rssIcon = (ImageView) findViewById(R.id.rssIcon);
        // versionNumber holds major times 100 plus minor; for example, 203 gives major 2 and minor
        // 3.
        int major = wikiApplication.versionNumber / 100;
        int minor = wikiApplication.versionNumber % 100;
        // A minor below 10 gets a leading zero, so 203 becomes 2.03 and 215 becomes 2.15.
        String text = String.valueOf(major) + "." + (minor < 10 ? "0" : "") + minor;
        // The version string replaces the X.XX placeholder, and the app name replaces every xyxyxy
        // in the template.
        text = getString(R.string.aboutTemplate).replace("X.XX", text).replace("xyxyxy", getString(R.string.appName));
        // Premium builds show their own contact address instead of the default one
        if (wikiApplication.isPremiumSite && wikiApplication.supportEmail != null) {
            text = text.replace("support@publisher.example", wikiApplication.supportEmail);
        }
        this.aboutText.setText(text);
    }

    @Override
    final String getPageTitle() {
        // Premium builds title the screen with the full app name, other builds with the lite app
        // name.
        return wikiApplication.isPremiumSite ? getString(R.string.appName) : getString(R.string.appNameLite);
    }

    @Override
    final boolean isAdsAllowed() {
        return false;
    }

    @Override
    public final int getBannerPercent() {
        return BannerAdController.admobShowPercent;
    }

    @Override
    final View[] getViewsToRelease() {
        // Only image views are listed here; aboutText is not among them.
        return new View[]{this.brandLogo, this.logoImage, this.twitterIcon, this.youtubeIcon, this.linkedinIcon, this.facebookIcon, this.rssIcon};
    }
}
