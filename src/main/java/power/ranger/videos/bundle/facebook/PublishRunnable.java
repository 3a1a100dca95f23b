package power.ranger.videos.bundle.facebook;

import android.app.Activity;

/**
 * Holds every share argument so the publish call can run later, for example from a handler. All
 * fields are final, so the call uses the values given at construction.
 */
final class PublishRunnable implements Runnable {
    final FacebookShareManager owner;
    private final Activity activity;
    private final String actionType;
    private final int shareType;
    private final String titleText;
    private final String linkUrl;
    private final String captionText;
    private final String descriptionText;
    private final String pictureUrl;

    PublishRunnable(FacebookShareManager owner2, Activity activity2, String actionType2, int shareType2, String titleText2, String linkUrl2, String captionText2, String descriptionText2, String pictureUrl2) {
        super();
        this.owner = owner2;
        this.activity = activity2;
        this.actionType = actionType2;
        this.shareType = shareType2;
        this.titleText = titleText2;
        this.linkUrl = linkUrl2;
        this.captionText = captionText2;
        this.descriptionText = descriptionText2;
        this.pictureUrl = pictureUrl2;
    }

    @Override
    public final void run() {
        // Passes the stored values to the owner unchanged, in constructor order.
        FacebookShareManager.access$1100(this.owner, this.activity, this.actionType, this.shareType, this.titleText, this.linkUrl, this.captionText, this.descriptionText, this.pictureUrl);
    }
}
