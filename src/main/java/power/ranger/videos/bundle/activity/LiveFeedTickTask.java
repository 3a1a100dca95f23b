package power.ranger.videos.bundle.activity;

import android.os.Build;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import power.ranger.videos.bundle.article.Article;
import power.ranger.videos.bundle.wikiApplication;

final class LiveFeedTickTask implements Runnable {
    WeakReference feedRef;
    final wiki_LiveFeed owner;

    public LiveFeedTickTask(wiki_LiveFeed owner, wiki_LiveFeed feed) {
        this.owner = owner;
        this.feedRef = new WeakReference(feed);
    }

    @Override
    public final void run() {
        wiki_LiveFeed feed = (wiki_LiveFeed) this.feedRef.get();
        if (feed != null && !feed.destroyed && feed.adapter != null) {
            // This counts ticks. Only every third value lets a pending article move into the list.
            this.owner.tickCount++;
            if (wikiApplication.debugTasks) {
                Toast.makeText(feed, "EverySecondTask fired: " + (System.currentTimeMillis() / 1000), Toast.LENGTH_SHORT).show();
            }
            boolean itemMoved = false;
            // On every third tick, move the last pending item to the top while the list is scrolled to the top
            if (feed.adapter.pendingItems != null && feed.adapter.pendingItems.size() > 0 && feed.listView.getFirstVisiblePosition() == 0 && feed.hasWindowFocus() && this.owner.tickCount % 3 == 0) {
                Article article = (Article) feed.adapter.pendingItems.lastElement();
                feed.adapter.pendingItems.remove(article);
                feed.adapter.items.add(0, article);
                feed.refreshHeader();
                // Selecting row 1 and then smooth-scrolling to 0 animates the new top row into
                // view. This only happens on SDK 8 or later.
                if (wikiApplication.sdkVersion >= Build.VERSION_CODES.FROYO) {
                    feed.listView.setSelection(1);
                    feed.listView.smoothScrollToPosition(0);
                }
                itemMoved = true;
            }
            boolean millisMultipleOf3 = System.currentTimeMillis() % 3 == 0;
            boolean scrolling = feed.adapter.scrolling;
            // While scrolling, a redraw happens only when the clock millis is a multiple of 3,
            // about one tick in three. A tick that moved an item skips it.
            if ((!scrolling || millisMultipleOf3) && feed.hasWindowFocus() && !itemMoved) {
                feed.adapter.notifyDataSetChanged();
            }
            this.owner.handler.removeCallbacks(this);
            // The period is half a second; removing first keeps a single queued copy.
            this.owner.handler.postDelayed(this, 500);
        }
    }
}
