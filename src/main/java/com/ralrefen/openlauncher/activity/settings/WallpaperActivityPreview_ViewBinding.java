/*
 * Binds the ten views of the wallpaper preview screen onto a WallpaperActivityPreview's fields and
 * clears them again. The constructor finds each view under source by id and casts it, and unbind
 * drops the target before nulling every field, so each is meant to be called once and in that
 * order.
 */
package com.ralrefen.openlauncher.activity.settings;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class WallpaperActivityPreview_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  private WallpaperActivityPreview target;

  public WallpaperActivityPreview_ViewBinding(WallpaperActivityPreview target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing under source or the view has another
    // type, so the layout must hold all ten views; the quoted name only labels that error.
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_iv, "field 'ivPreview'", ImageView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_tvCancel, "field 'tvCancel'", TextViewExt.class);
    target.tvApply = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_tvApply, "field 'tvApply'", TextViewExt.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_pb, "field 'pb'", ProgressBar.class);
    target.llDialog = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog, "field 'llDialog'", LinearLayout.class);
    target.llDialogContent = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_content, "field 'llDialogContent'", LinearLayout.class);
    target.dialogTvCancel = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvCancel, "field 'dialogTvCancel'", TextViewExt.class);
    target.tvLS = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvLS, "field 'tvLS'", TextViewExt.class);
    target.tvHS = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvHS, "field 'tvHS'", TextViewExt.class);
    target.tvBoth = Utils.findRequiredViewAsType(source, R.id.wallpaper_activity_preview_dialog_tvBoth, "field 'tvBoth'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local first so this.target can be nulled before the fields are,
    // which makes a second unbind throw instead of clearing again.
    WallpaperActivityPreview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.ivPreview = null;
    target.tvCancel = null;
    target.tvApply = null;
    target.pb = null;
    target.llDialog = null;
    target.llDialogContent = null;
    target.dialogTvCancel = null;
    target.tvLS = null;
    target.tvHS = null;
    target.tvBoth = null;
  }
}
