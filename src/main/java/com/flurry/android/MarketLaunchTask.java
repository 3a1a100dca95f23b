/*
 * Runnable that opens the in-app market for a request and reports a status event to its callback,
 * or logs and reports an error to the session when no market URL was given.
 */
package com.flurry.android;

// A task to launch an in-app market
final class MarketLaunchTask implements Runnable {
    private MarketRequest request;
    private String marketUrl;

    MarketLaunchTask(MarketRequest request, String marketUrl) {
        this.request = request;
        this.marketUrl = marketUrl;
    }

    @Override
    public final void run() {
        // A null URL means no market target, so the error message names the request's own url
        // instead.
        if (marketUrl != null) {
            MarketLauncher.openMarket(request.session, request.context, marketUrl);
            request.resultCallback.onResult(new StatusEvent((byte) 8, request.session.getId()));
        } else {
            String msg = "Unable to launch in app market: " + request.url;
            Log2.e(MarketLauncher.TAG, msg);
            request.session.onError(msg);
        }
    }
}
