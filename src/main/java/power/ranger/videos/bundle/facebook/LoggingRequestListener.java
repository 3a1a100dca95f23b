/*
 * Base request listener that logs each failure kind under the "Facebook" tag. Subclasses only
 * implement onComplete.
 */
package power.ranger.videos.bundle.facebook;

import android.util.Log;

import com.social.facebook.FacebookError;
import com.social.facebook.RequestListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Request listener whose failure callbacks only log. Subclasses handle the response.
 */
public abstract class LoggingRequestListener implements RequestListener {

    public LoggingRequestListener() {
        super();
    }

    @Override
    public abstract void onComplete(String response);

    @Override
    public void onFacebookError(FacebookError e, Object state) {
        // The state argument is ignored in every failure callback, and failures never reach the
        // subclass unless it overrides them.
        Log.e("Facebook", "Facebook error: " + e.getMessage());
    }

    @Override
    public void onFileNotFound(FileNotFoundException e, Object state) {
        Log.e("Facebook", "Resource not found: " + e.getMessage());
    }

    @Override
    public void onIOError(IOException e, Object state) {
        Log.e("Facebook", "Network error: " + e.getMessage());
    }

    @Override
    public void onMalformedUrl(MalformedURLException e, Object state) {
        Log.e("Facebook", "Invalid URL: " + e.getMessage());
    }
}
