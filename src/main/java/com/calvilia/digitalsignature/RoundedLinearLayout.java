/*
 * Turns every setBackgroundColor call into a GradientDrawable of that colour with 8 dp rounded
 * corners, so a colour set later keeps the rounded shape.
 */
package com.calvilia.digitalsignature;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose background colour is drawn with rounded corners.
 */
public class RoundedLinearLayout extends LinearLayout {

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // Density converts dp to pixels: 8 becomes 16 px at density 2.
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
