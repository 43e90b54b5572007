/*
 * Looks up the five row views of an ALSettingsAdapter.ViewHolder in the inflated item view and
 * stores them in the holder's fields, then nulls the same fields on unbind so the holder stops
 * referring to those views.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ALSettingsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ALSettingsAdapter.ViewHolder target;

    public ALSettingsAdapter$ViewHolder_ViewBinding(ALSettingsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from source or, for the typed lookups, if the
        // view is another class; the quoted string only names the field in that error.
        target.ivEdit = Utils.findRequiredViewAsType(source, R.id.activity_settings_al_item_ivEdit, "field 'ivEdit'", ImageView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.activity_settings_al_item_ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_settings_al_item_tvName, "field 'tvName'", TextViewExt.class);
        target.ivMove = Utils.findRequiredViewAsType(source, R.id.activity_settings_al_item_ivMove, "field 'ivMove'", ImageView.class);
        // line0 is taken as a plain View, so only its presence is checked.
        target.line0 = Utils.findRequiredView(source, R.id.line0, "field 'line0'");
    }

    @Override
    public void unbind() {
        ALSettingsAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivEdit = null;
        target.ivIcon = null;
        target.tvName = null;
        target.ivMove = null;
        target.line0 = null;
    }
}
