/*
 * Wires the location weather row holder's five text views and its content layout to views found by
 * id under the row view, and clears those fields again on unbind. The constructor must run before
 * unbind, and a second unbind call fails because target is null by then.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class AdapterLocationWeather$ViewHolder_ViewBinding implements Unbinder {
  private AdapterLocationWeather.ViewHolder target;

  /**
   * Each lookup searches source for the id and casts the view to the given type; the quoted field
   * text names the holder field in the error raised when the view is absent.
   */
  public AdapterLocationWeather$ViewHolder_ViewBinding(AdapterLocationWeather.ViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextViewExt.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextViewExt.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextViewExt.class);
    target.tvMaxMin = Utils.findRequiredViewAsType(source, R.id.tvMaxMin, "field 'tvMaxMin'", TextViewExt.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", TextViewExt.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AdapterLocationWeather.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAddress = null;
    target.tvStatus = null;
    target.tvMaxMin = null;
    target.tvTemp = null;
    target.rlContent = null;
  }
}
