/*
 * Fills TouchAppsAdapter.ViewHolder from an inflated app row, finding the icon, the label and the
 * line0 view by id before the holder is bound.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class TouchAppsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TouchAppsAdapter.ViewHolder holder;

    @Override // butterknife.Unbinder
    public void unbind() {
    }

    public TouchAppsAdapter$ViewHolder_ViewBinding(TouchAppsAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        viewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.touch_choose_app_item_ivIcon, "field 'ivIcon'", ImageView.class);
        viewHolder.tvLabel = Utils.findRequiredViewAsType(view, R.id.touch_choose_app_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
        // line0 is taken as a plain View with no type check, because the adapter only changes its
        // background color.
        viewHolder.line0 = Utils.findRequiredView(view, R.id.line0, "field 'line0'");
    }
}
