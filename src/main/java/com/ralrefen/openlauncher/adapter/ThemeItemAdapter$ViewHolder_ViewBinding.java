/*
 * Copies the thumbnail image view and the name text view out of a theme cell's inflated layout
 * into the matching fields of ThemeItemAdapter.ViewHolder, so they are ready before
 * onBindViewHolder uses them.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ThemeItemAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ThemeItemAdapter.ViewHolder holder;

    @Override // butterknife.Unbinder
    public void unbind() {
    }

    public ThemeItemAdapter$ViewHolder_ViewBinding(ThemeItemAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        // Each lookup throws if the layout lacks the id or the view found there has another type.
        viewHolder.ivThumb = Utils.findRequiredViewAsType(view, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
        viewHolder.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextViewExt.class);
    }
}
