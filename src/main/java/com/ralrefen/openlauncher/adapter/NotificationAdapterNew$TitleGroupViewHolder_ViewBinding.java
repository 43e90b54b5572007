/*
 * Binds the five views of an expanded group's title row: app name, the show-less container with
 * its icon and label, and the delete icon. The constructor fills them from the title layout, and
 * unbind clears them once.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$TitleGroupViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.TitleGroupViewHolder target;

  public NotificationAdapterNew$TitleGroupViewHolder_ViewBinding(NotificationAdapterNew.TitleGroupViewHolder target,
      View source) {
    this.target = target;

    // All five ids carry the group-title prefix and must exist in that layout, or the lookup
    // throws during holder creation.
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.notification_group_title_tvAppName, "field 'tvAppName'", TextViewExt.class);
    target.llShowLess = Utils.findRequiredViewAsType(source, R.id.notification_group_title_showLess, "field 'llShowLess'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.notification_group_title_ivDelete, "field 'ivDelete'", ImageView.class);
    target.ivCollapse = Utils.findRequiredViewAsType(source, R.id.notification_group_title_ivCollapse, "field 'ivCollapse'", ImageView.class);
    target.tvCollapse = Utils.findRequiredViewAsType(source, R.id.notification_group_title_tvCollapse, "field 'tvCollapse'", TextViewExt.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapterNew.TitleGroupViewHolder target = this.target;
    // A second unbind throws because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.llShowLess = null;
    target.ivDelete = null;
    target.ivCollapse = null;
    target.tvCollapse = null;
  }
}
