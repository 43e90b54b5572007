/*
 * Sets BaseTypeface.getRegular() on an EditText at the end of every constructor, so the font is
 * the same whether the view is created in code or inflated from a layout.
 */
package com.huyanh.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huyanh.base.dao.BaseTypeface;

/**
 * An EditText in the app's chosen font (BaseTypeface), keeping the text style set in the layout.
 */
public class EditTextExt extends EditText {

    public EditTextExt(Context context) {
        super(context);
        applyFont();
    }

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public EditTextExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        // In the layout editor preview the font lookup is skipped and the stock typeface stays.
        if (isInEditMode()) return;
        Typeface current = getTypeface();
        // The style of the typeface the super constructor set (bold, italic) is kept on the new
        // font, or NORMAL when there is none.
        setTypeface(BaseTypeface.getRegular(), current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
