package com.ralrefen.openlauncher.activity;

import viewbinding.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class ThemeDetailActivity_ViewBinding implements Unbinder {
  private ThemeDetailActivity target;

  public ThemeDetailActivity_ViewBinding(ThemeDetailActivity target, View source) {
    this.target = target;

    target.ivBanner = ViewFinder.findRequiredViewAsType(source, R.id.ivBanner, "field 'ivBanner'", ImageView.class);
    target.ivIcon = ViewFinder.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvName = ViewFinder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextViewExt.class);
    target.tvDes = ViewFinder.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextViewExt.class);
    target.tvDownload = ViewFinder.findRequiredViewAsType(source, R.id.tvDownload, "field 'tvDownload'", TextViewExt.class);
    target.rcView = ViewFinder.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", RecyclerView.class);
    target.llBack = ViewFinder.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.pb = ViewFinder.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

}
