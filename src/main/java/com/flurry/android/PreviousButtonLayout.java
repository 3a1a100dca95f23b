/*
 * Black RelativeLayout holding a single focusable TextView labelled "< Previous". Clicks go to the
 * catalog activity, and focus changes go to a FocusChangeHandler that receives both this layout
 * and the view. The layout keeps two spanned labels, a plain one and an orange focused one, so
 * either label can be reached through the layout.
 */
package com.flurry.android;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannedString;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class PreviousButtonLayout extends RelativeLayout {
    // get html version of previous button
    final SpannedString previousLabel = new SpannedString(Html
            .fromHtml("<html><div='style:font-size:7px'>&lt; Previous</div></html>"));
    // get html version of previous button when focused
    final SpannedString previousFocusedLabel = new SpannedString(
            Html.fromHtml("<html><div='style:font-size:7px;color:#ffA500'>&lt; Previous</div></html>"));

    public PreviousButtonLayout(CatalogActivity catalogActivity, Context context) {
        super(context);

        setBackgroundColor(Color.BLACK);

        TextView t = new TextView(context);
        t.setTextColor(ColorStateList.valueOf(Color.WHITE));
        // A fixed id lets other code look the view up or tell it apart from other clicked views.
        t.setId(10001);
        // The view always starts with the unfocused label.
        t.setText(previousLabel);
        t.setPadding(5, 2, 5, 2);
        t.setFocusable(true);
        t.setOnFocusChangeListener(new FocusChangeHandler(this, t));
        t.setOnClickListener(catalogActivity);
        t.setEnabled(true);

        // This layout itself wraps its content with no margins, so its size follows the single
        // label.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        setLayoutParams(lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The child gets a 2 pixel left margin so the label does not touch the layout's edge.
        lp.setMargins(2, 0, 0, 0);
        lp.addRule(RelativeLayout.ALIGN_BASELINE);
        addView(t, lp);

    }

}
