/*
 * Fills the font row holder's layout, title, check, demo and heart views from the row view by id,
 * and releases them on unbind. The target field acts as the bound flag: the constructor sets it,
 * and unbind nulls it before clearing the views.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class AdapterSettingsFonts$ViewHolder_ViewBinding implements Unbinder {
  private AdapterSettingsFonts.ViewHolder target;

  /**
   * Lookups run in field order, so a missing or mistyped view stops binding at that field.
   */
  public AdapterSettingsFonts$ViewHolder_ViewBinding(AdapterSettingsFonts.ViewHolder target,
      View source) {
    this.target = target;

    target.rlAll = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_all, "field 'rlAll'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_tvTitle, "field 'tvTitle'", TextView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_ivCheck, "field 'ivCheck'", ImageView.class);
    target.tvDemo = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_tvDemo, "field 'tvDemo'", TextView.class);
    target.ivFavorite = Utils.findRequiredViewAsType(source, R.id.activity_settings_fonts_item_ivFavorite, "field 'ivFavorite'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdapterSettingsFonts.ViewHolder target = this.target;
    // A second unbind throws here instead of clearing the fields of a holder that is already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAll = null;
    target.tvTitle = null;
    target.ivCheck = null;
    target.tvDemo = null;
    target.ivFavorite = null;
  }
}
