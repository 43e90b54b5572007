/*
 * Copies three views from the SelectIconActivity layout into its fields, and unbind clears them
 * again. Each lookup is required and typed, so a layout that lacks one of these ids, or holds
 * another view type there, fails when the binding is built. unbind works once: it nulls its
 * target, so a second call throws.
 */
package com.ralrefen.openlauncher.activity;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class SelectIconActivity_ViewBinding implements Unbinder {
  private SelectIconActivity target;

  public SelectIconActivity_ViewBinding(SelectIconActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivDefault = Utils.findRequiredViewAsType(source, R.id.select_icon_ivDefault, "field 'ivDefault'", ImageView.class);
    target.rcView = Utils.findRequiredViewAsType(source, R.id.select_icon_rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectIconActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.ivBack = null;
    target.ivDefault = null;
    target.rcView = null;
  }
}
