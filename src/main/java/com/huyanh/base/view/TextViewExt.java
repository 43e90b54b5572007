/*
 * Gives a TextView the BaseTypeface regular font once construction finishes, keeping the layout's
 * style, and lets callers switch the weight later through setTypeFaceInt.
 */
package com.huyanh.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huyanh.base.dao.BaseTypeface;

/**
 * A TextView in the app's chosen font (BaseTypeface), keeping the text style set in the layout.
 */
public class TextViewExt extends TextView {

    public TextViewExt(Context context) {
        super(context);
        applyFont();
    }

    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        // In the layout editor preview the font lookup is skipped and the stock typeface stays.
        if (isInEditMode()) return;
        Typeface current = getTypeface();
        // The style flags of the typeface set by the super constructor are passed on, with NORMAL
        // used when none was set.
        setTypeface(BaseTypeface.getRegular(), current != null ? current.getStyle() : Typeface.NORMAL);
    }

    /**
     * Sets the chosen font's weight by a theme's typeface number (see BaseTypeface).
     */
    public void setTypeFaceInt(int weight) {
        // No style argument is passed here, so the returned typeface is used as it is.
        setTypeface(BaseTypeface.getStyle().getTypeface(weight));
    }
}
