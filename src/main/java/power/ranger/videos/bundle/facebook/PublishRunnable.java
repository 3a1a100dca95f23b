/*
 * Holds the arguments of one publish request so that FacebookShareManager.publish can be called
 * later, by whatever thread or queue runs this Runnable. Every field is final and set once in the
 * constructor. run passes them on unchanged and in the same order, with the owner as the first
 * argument.
 */
package power.ranger.videos.bundle.facebook;

import android.app.Activity;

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

    PublishRunnable(FacebookShareManager owner, Activity activity, String actionType, int shareType, String titleText, String linkUrl, String captionText, String descriptionText, String pictureUrl) {
        super();
        this.owner = owner;
        this.activity = activity;
        this.actionType = actionType;
        this.shareType = shareType;
        this.titleText = titleText;
        this.linkUrl = linkUrl;
        this.captionText = captionText;
        this.descriptionText = descriptionText;
        this.pictureUrl = pictureUrl;
    }

    @Override
    public final void run() {
        // Each call to run repeats the publish with the same values, because nothing here marks
        // the request as done.
        FacebookShareManager.publish(this.owner, this.activity, this.actionType, this.shareType, this.titleText, this.linkUrl, this.captionText, this.descriptionText, this.pictureUrl);
    }
}
