/*
 * Binds five views of the wallpaper list screen onto a WallpaperActivity's fields and clears them:
 * the constructor finds each view under source by id, and unbind nulls them once.
 */
package com.ralrefen.openlauncher.activity.settings;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WallpaperActivity_ViewBinding implements Unbinder {
  private WallpaperActivity target;

  public WallpaperActivity_ViewBinding(WallpaperActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is of another type; the
    // quoted name only labels that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_rcView, "field 'recyclerView'", RecyclerView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.llBack, "field 'llBack'", LinearLayout.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_ivAdd, "field 'ivAdd'", ImageView.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_all, "field 'all'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WallpaperActivity target = this.target;
    // A second call finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.llBack = null;
    target.ivAdd = null;
    target.all = null;
  }
}
