/*
 * Adds a tab to the TabHost under the given tag, labelled with plain text, with the activity
 * started by the intent as its content.
 */
package power.ranger.videos.bundle.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

/**
 * Adds a tab whose content is an activity.
 */
public final class TabUtils
{
	public static void addTab(Activity activity, TabHost tabHost, String tag, Intent content, String label)
	{
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(content));
	}
}
