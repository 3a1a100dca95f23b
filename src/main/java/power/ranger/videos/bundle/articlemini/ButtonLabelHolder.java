package power.ranger.videos.bundle.articlemini;

import android.widget.Button;
import android.widget.TextView;

/**
 * View holder for a list row made of a label and a button.
 */
class ButtonLabelHolder {
	/**
	 * Stored as the row's tag so recycled rows skip findViewById.
	 */
	Button button;
	TextView label;
}
