/*
 * Receives the response to a logout request and passes the follow-up work to the owner's handler
 * as a LogoutRunnable, so it runs on that handler's thread.
 */
package power.ranger.videos.bundle.facebook;

final class LogoutRequestListener extends LoggingRequestListener {
    final FacebookShareManager owner;

    private LogoutRequestListener(FacebookShareManager owner) {
        super();
        this.owner = owner;
    }

    LogoutRequestListener(FacebookShareManager owner, byte b) {
        this(owner);
    }

    @Override
    public final void onComplete(String response) {
        this.owner.handler.post(new LogoutRunnable(this));
    }
}
