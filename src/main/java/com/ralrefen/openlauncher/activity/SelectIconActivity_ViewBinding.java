package com.ralrefen.openlauncher.activity;

import viewbinding.ViewFinder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

/**
 * Assigns the target's three view fields by id from source, so the layout holding these ids must
 * already be inflated into source.
 */
public class SelectIconActivity_ViewBinding implements Unbinder {
  private SelectIconActivity target;

  public SelectIconActivity_ViewBinding(SelectIconActivity target, View source) {
    this.target = target;

    target.ivBack = ViewFinder.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivDefault = ViewFinder.findRequiredViewAsType(source, R.id.select_icon_ivDefault, "field 'ivDefault'", ImageView.class);
    target.rcView = ViewFinder.findRequiredViewAsType(source, R.id.select_icon_rcView, "field 'rcView'", RecyclerView.class);
  }

}
