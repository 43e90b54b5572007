/*
 * Fills the tvName, tvApp, ivArrow and line0 fields of an AdapterAppDefault.ViewHolder from the
 * inflated row when constructed, and nulls them again on unbind, which may run only once.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterAppDefault$ViewHolder_ViewBinding implements Unbinder {
    private AdapterAppDefault.ViewHolder target;

    public AdapterAppDefault$ViewHolder_ViewBinding(AdapterAppDefault.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent from source; the typed lookups also throw if the
        // view is not the requested class, and the quoted field name appears in that error.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_default_item_tvName, "field 'tvName'", TextViewExt.class);
        target.tvApp = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_default_item_tvApp, "field 'tvApp'", TextViewExt.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_default_item_ivArrow, "field 'ivArrow'", ImageView.class);
        target.line0 = Utils.findRequiredView(source, R.id.line0, "field 'line0'");
    }

    @Override
    public void unbind() {
        AdapterAppDefault.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled before the fields, so a repeated unbind reaches the exception above.
        this.target = null;

        target.tvName = null;
        target.tvApp = null;
        target.ivArrow = null;
        target.line0 = null;
    }
}
