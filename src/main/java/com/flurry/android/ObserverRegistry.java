package com.flurry.android;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// a "weak reference" registry of observers
final class ObserverRegistry {
    // a list of WeakReference's to the associated observers
    private List refs = new ArrayList();
    // the Handler that runs the cleanup task
    private Handler handler;
    // the Handler that delivers notifications
    private Handler uiHandler;
    // delay in ms before the cleanup task runs
    private int intervalMs;
    private Runnable cleanupTask;

    ObserverRegistry(Handler handler, int intervalMs) {
        this.handler = handler;
        // new Handler() binds to the constructing thread's Looper, so construct this on a thread
        // that has one.
        uiHandler = new Handler();
        this.intervalMs = intervalMs;

        // The cleanup task must exist before scheduleCleanup posts it.
        cleanupTask = new CleanupTask(this);
        scheduleCleanup();
    }

    private synchronized void scheduleCleanup() {
        for (Iterator iter = refs.iterator(); iter.hasNext();) {
            WeakReference wref = (WeakReference) iter.next();
            if (wref.get() == null) {
                iter.remove();
            }
        }
        // Removing first keeps at most one cleanup pending, so repeated dispatches only postpone
        // it.
        handler.removeCallbacks(cleanupTask);
        handler.postDelayed(cleanupTask, intervalMs);
    }

    synchronized final void dispatch() {
        // collect the observers that are still alive
        List observers = new ArrayList();
        for (Iterator iter = refs.iterator(); iter.hasNext();) {
            WeakReference wref = (WeakReference) iter.next();
            Observer obs = (Observer) wref.get();
            if (obs != null) {
                // Strong references here keep observers alive until NotifyTask runs.
                observers.add(obs);
            }
        }
        // notify the observers through the notification handler
        uiHandler.post(new NotifyTask(observers));

        // prune dead references and reschedule the clean-up
        scheduleCleanup();
    }

    final synchronized void register(Observer observer) {
        // A new observer is updated once immediately, before any dispatch reaches it.
        observer.update();
        // weakly refer to the observer
        refs.add(new WeakReference(observer));
    }
}
