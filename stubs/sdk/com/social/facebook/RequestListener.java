// Stand-in for the Facebook SDK: the callback interface of graph requests.
package com.social.facebook;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public interface RequestListener
{
	void onComplete(String response);

	void onFacebookError(FacebookError e, Object state);

	void onFileNotFound(FileNotFoundException e, Object state);

	void onIOError(IOException e, Object state);

	void onMalformedUrl(MalformedURLException e, Object state);
}
