// Stand-in for the Facebook SDK: the dialog callback interface.
package com.social.facebook;

import android.os.Bundle;

public interface DialogListener
{
	void onComplete(Bundle values);

	void onFacebookError(FacebookError e);

	void onError(DialogError e);

	void onCancel();
}
