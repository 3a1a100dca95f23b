/*
 * Runnable that, when run, builds a Countdown from the stored code and reads the launcher's
 * callback field.
 */
package com.flurry.android;

final class DeferredTask implements Runnable {
    private MarketLauncher launcher;
    private int code;
  
    DeferredTask(MarketLauncher launcher, int code) {
        this.launcher = launcher;
        this.code = code;
    }

    @Override
    public final void run() {
        new Countdown(code);
        ResultCallback callback = launcher.callback;
    }
}
