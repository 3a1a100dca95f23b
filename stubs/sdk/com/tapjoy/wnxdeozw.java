// Stand-in for the Tapjoy ad SDK: the display ad notifier the app implements.
package com.tapjoy;

import android.view.View;

public interface wnxdeozw
{
	void zcgkrpgc(View view);

	void zcgkrpgc(String reason);
}
