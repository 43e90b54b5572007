/*
 * Binds the six row views of an AdapterAppLock.ViewHolder (two RelativeLayouts, two images and two
 * texts) from the inflated item view into the holder's fields, and clears each of them on unbind
 * so the holder drops its view references.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterAppLock$ViewHolder_ViewBinding implements Unbinder {
    private AdapterAppLock.ViewHolder target;

    public AdapterAppLock$ViewHolder_ViewBinding(AdapterAppLock.ViewHolder target, View source) {
        this.target = target;

        // Each call throws if the id is missing from source or the view found is not the given
        // class; the quoted string only labels the field in that error.
        target.rlAll = Utils.findRequiredViewAsType(source, R.id.activity_app_lock_item_all, "field 'rlAll'", RelativeLayout.class);
        target.rlChild = Utils.findRequiredViewAsType(source, R.id.activity_app_lock_item_child, "field 'rlChild'", RelativeLayout.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.activity_app_lock_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvLabel = Utils.findRequiredViewAsType(source, R.id.activity_app_lock_item_tvLabel, "field 'tvLabel'", TextViewExt.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.activity_app_lock_item_tvMsg, "field 'tvMsg'", TextViewExt.class);
        target.ivLock = Utils.findRequiredViewAsType(source, R.id.activity_app_lock_item_ivLock, "field 'ivLock'", ImageView.class);
    }

    @Override
    public void unbind() {
        AdapterAppLock.ViewHolder target = this.target;
        if (target == null) {
            // A null target means the bindings were already cleared, so a second unbind is treated
            // as an error.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so any later unbind sees the cleared state.
        this.target = null;

        target.rlAll = null;
        target.rlChild = null;
        target.ivIcon = null;
        target.tvLabel = null;
        target.tvMsg = null;
        target.ivLock = null;
    }
}
