/*
 * Holds a list row's single title view in one package field.
 */
package power.ranger.videos.bundle.articlemini;

import android.widget.TextView;

class TitleHolder {
	TextView title;
}
