/*
 * Vertical layout of an ImageView sized per item above a single-line label styled from the
 * launcher settings at construction. setItem binds the Item, icon and size together, and
 * setAppItemView turns a view into an icon-only copy of another.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrefen.openlauncher.model.Item;

import app.popup.LauncherSettings;
import utils.CommonUtils;

/**
 * Icon over label for an app, shortcut or group on the desktop or dock; its tag is the Item. The
 * icon sits iconOffsetY below the view's top and is centred horizontally.
 */
public class AppItemView extends LinearLayout {
    /**
     * Static: each construction writes it, so it holds the 8dp value converted on the device's
     * display.
     */
    public static int iconOffsetY;
    private final ImageView ivIcon;
    private final TextView tvLabel;

    public AppItemView(Context context) {
        this(context, null);
    }

    public AppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconOffsetY = CommonUtils.dpToPx(context, 8);
        setPadding(0, iconOffsetY, 0, 0);
        ivIcon = new ImageView(context);
        // Size 0 until setIcon gives the real size.
        addView(ivIcon, new LayoutParams(0, 0));
        tvLabel = new TextView(context);
        tvLabel.setSingleLine(true);
        tvLabel.setEllipsize(TextUtils.TruncateAt.END);
        tvLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        // Text size and colour are read once here, so a settings change shows only in views built
        // afterwards.
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherSettings.getInstance().getHomeTextSize());
        tvLabel.setTextColor(LauncherSettings.getInstance().getLabelColor());
        addView(tvLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItem(Item item, Drawable icon, int iconSize, boolean showLabel) {
        // Grid and popup code read this tag back as the Item.
        setTag(item);
        setIcon(icon, iconSize);
        tvLabel.setText(item.getLabel());
        tvLabel.setVisibility(showLabel ? View.VISIBLE : View.GONE);
    }

    private void setIcon(Drawable icon, int iconSize) {
        ivIcon.setImageDrawable(icon);
        // The existing params are changed and applied again so the layout is redone at the new
        // size.
        LayoutParams lp = (LayoutParams) ivIcon.getLayoutParams();
        lp.width = iconSize;
        lp.height = iconSize;
        ivIcon.setLayoutParams(lp);
    }

    public Drawable getIcon() {
        return ivIcon.getDrawable();
    }

    public String getLabel() {
        return tvLabel.getText().toString();
    }

    /**
     * Makes this view a copy of the given one: same icon at the same size, no label.
     */
    public void setAppItemView(AppItemView appItemView) {
        // The top padding goes too, so the icon sits at the view's top rather than iconOffsetY
        // below it.
        setPadding(0, 0, 0, 0);
        // The source icon's width serves as its size because setIcon always makes it square.
        setIcon(appItemView.getIcon(), appItemView.ivIcon.getLayoutParams().width);
        tvLabel.setVisibility(View.GONE);
    }
}
