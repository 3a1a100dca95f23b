/*
 * Adapter that lets a dialog handler write three methods instead of four. Completion and
 * cancellation pass straight through. Both failure kinds end in onDialogError as a FacebookError.
 */
package power.ranger.videos.bundle.facebook;

import android.os.Bundle;

import com.social.facebook.DialogError;
import com.social.facebook.DialogListener;
import com.social.facebook.FacebookError;

/**
 * Dialog listener that passes the dialog result to three hooks. A dialog that fails to load is
 * reported through onDialogError as well.
 */
public abstract class DefaultDialogListener implements DialogListener {

    public DefaultDialogListener() {
        super();
    }

    public abstract void onDialogComplete(Bundle values);

    public abstract void onDialogCancel();

    public abstract void onDialogError(FacebookError e);

    @Override
    public void onComplete(Bundle values) {
        onDialogComplete(values);
    }

    @Override
    public void onCancel() {
        onDialogCancel();
    }

    @Override
    public void onFacebookError(FacebookError e) {
        onDialogError(e);
    }

    @Override
    public void onError(DialogError e) {
        // Only the DialogError's message is carried over; its other details are not.
        onDialogError(new FacebookError(e.getMessage()));
    }
}
