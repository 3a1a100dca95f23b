/*
 * Keeps an AdWhirl layout together with the activity and context passed at construction,
 * implementing the zcgkrpgc_2 interface without adding any methods of its own.
 */
package power.ranger.videos.bundle.ads;

import android.app.Activity;
import android.content.Context;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.zcgkrpgc_2;

public final class AdWhirlHolder implements zcgkrpgc_2 {
	private Activity activity;
	private Context context;
	private AdWhirlLayout layout;

	public AdWhirlHolder(AdWhirlLayout layout, Activity activity, Context context) {
		super();
		this.layout = layout;
		this.activity = activity;
		this.context = context;
	}
}
