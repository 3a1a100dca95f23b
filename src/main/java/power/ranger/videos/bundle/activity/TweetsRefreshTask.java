/*
 * Self-rescheduling Runnable that, about once a second, bumps the tweets screen's resultCount and
 * redraws its adapter when the screen has window focus. It holds the screen weakly and stops
 * posting itself once the screen is gone, destroyed or has no adapter.
 */
package power.ranger.videos.bundle.activity;

import android.widget.Toast;

import java.lang.ref.WeakReference;

import power.ranger.videos.bundle.wikiApplication;

final class TweetsRefreshTask implements Runnable {
    WeakReference tweetsRef;
    final wiki_TwitterTweets tweets;

    public TweetsRefreshTask(wiki_TwitterTweets owner, wiki_TwitterTweets tweets) {
        this.tweets = owner;
        this.tweetsRef = new WeakReference(tweets);
    }

    @Override
    public final void run() {
        wiki_TwitterTweets tweets = (wiki_TwitterTweets) this.tweetsRef.get();
        // A missing, destroyed or adapter-less screen ends the loop, since only this branch posts
        // the task again.
        if (tweets != null && !tweets.destroyed && tweets.adapter != null) {
            this.tweets.resultCount++;
            if (wikiApplication.debugTasks) {
                Toast.makeText(tweets, "EverySecondTask fired: " + (System.currentTimeMillis() / 1000), Toast.LENGTH_SHORT).show();
            }
            boolean thirdTick = System.currentTimeMillis() % 3 == 0;
            boolean scrolling = tweets.adapter.scrolling;
            // A scrolling adapter is only redrawn on roughly one tick in three
            if ((!scrolling || thirdTick) && tweets.hasWindowFocus()) {
                tweets.adapter.notifyDataSetChanged();
            }
            // Removing pending posts of this task before posting keeps at most one copy of it
            // queued on the handler.
            this.tweets.handler.removeCallbacks(this);
            this.tweets.handler.postDelayed(this, 1000);
        }
    }
}
