/*
 * Attaches the effect row holder's name label and check box, found by id under the row view, and
 * detaches them on unbind, which may run only once after construction.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterSettingsTransformer$ViewHolder_ViewBinding implements Unbinder {
  private AdapterSettingsTransformer.ViewHolder target;

  public AdapterSettingsTransformer$ViewHolder_ViewBinding(
      AdapterSettingsTransformer.ViewHolder target, View source) {
    this.target = target;

    // Both lookups fail with an error naming the field if the view id is absent from the row
    // layout.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_item_tvName, "field 'tvName'", TextViewExt.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.activity_settings_transformer_item_cb, "field 'cb'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    AdapterSettingsTransformer.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.cb = null;
  }
}
