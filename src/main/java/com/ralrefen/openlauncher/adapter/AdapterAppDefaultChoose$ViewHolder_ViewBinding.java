/*
 * Assigns the iv and tv fields of an AdapterAppDefaultChoose.ViewHolder from the row's source
 * view, and sets both back to null on unbind.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterAppDefaultChoose$ViewHolder_ViewBinding implements Unbinder {
    private AdapterAppDefaultChoose.ViewHolder target;

    public AdapterAppDefaultChoose$ViewHolder_ViewBinding(AdapterAppDefaultChoose.ViewHolder target, View source) {
        this.target = target;

        // Either lookup throws if its id is missing or the view is another class.
        target.iv = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_default_item_choose_iv, "field 'iv'", ImageView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.activity_settings_app_default_item_choose_tv, "field 'tv'", TextViewExt.class);
    }

    @Override
    public void unbind() {
        AdapterAppDefaultChoose.ViewHolder target = this.target;
        if (target == null) {
            // Reached when unbind is called a second time, since the first call nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv = null;
        target.tv = null;
    }
}
