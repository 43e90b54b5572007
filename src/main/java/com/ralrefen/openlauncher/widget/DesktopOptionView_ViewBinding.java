/*
 * Fills DesktopOptionView's eight view fields from the inflated layout by id and clears them on
 * unbind. Each lookup throws if its id is missing or the view is not of the named class.
 */
package com.ralrefen.openlauncher.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class DesktopOptionView_ViewBinding implements Unbinder {
  private DesktopOptionView target;

  public DesktopOptionView_ViewBinding(DesktopOptionView target, View source) {
    this.target = target;

    // Six of the fields are LinearLayouts; ivHome and ivLock are the only ImageViews, each taken
    // from its own id.
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_delete, "field 'llDelete'", LinearLayout.class);
    target.llHome = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_home, "field 'llHome'", LinearLayout.class);
    target.ivHome = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_ivHome, "field 'ivHome'", ImageView.class);
    target.llLock = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_lock, "field 'llLock'", LinearLayout.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_ivLock, "field 'ivLock'", ImageView.class);
    target.llWidget = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_widget, "field 'llWidget'", LinearLayout.class);
    target.llWallpaper = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_wallpaper, "field 'llWallpaper'", LinearLayout.class);
    target.llSettings = Utils.findRequiredViewAsType(source, R.id.view_desktop_option_view_settings, "field 'llSettings'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DesktopOptionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first makes a second unbind find null and throw.
    this.target = null;

    // Every field bound above is nulled here, so a new binding needs a line in both places.
    target.llDelete = null;
    target.llHome = null;
    target.ivHome = null;
    target.llLock = null;
    target.ivLock = null;
    target.llWidget = null;
    target.llWallpaper = null;
    target.llSettings = null;
  }
}
