/*
 * Sets the tvName, ivCheck and line fields of an AdapterCustomAction.ViewHolder from the row view
 * when constructed, and nulls them on unbind, which must not run twice.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterCustomAction$ViewHolder_ViewBinding implements Unbinder {
    private AdapterCustomAction.ViewHolder target;

    public AdapterCustomAction$ViewHolder_ViewBinding(AdapterCustomAction.ViewHolder target, View source) {
        this.target = target;

        // A missing id, or a view of the wrong class for the typed lookups, makes the lookup throw
        // with the quoted field name in its message.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_select_action_item_tvName, "field 'tvName'", TextViewExt.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.activity_settings_touch_select_action_item_ivCheck, "field 'ivCheck'", ImageView.class);
        // line is taken as a plain View, so only its presence is checked.
        target.line = Utils.findRequiredView(source, R.id.activity_settings_touch_select_action_item_line, "field 'line'");
    }

    @Override
    public void unbind() {
        AdapterCustomAction.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields, so a repeated unbind fails at the check above.
        this.target = null;

        target.tvName = null;
        target.ivCheck = null;
        target.line = null;
    }
}
