/*
 * Binds the eleven views of a single-notification ItemHolder and clears them again. Title,
 * message, icon and time use ids prefixed for the item layout. The row container, small icon,
 * backgrounds and menu buttons use the same ids as the group row. Construction fills the holder's
 * fields, and unbind nulls them and then refuses to run a second time.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$ItemHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.ItemHolder target;

  public NotificationAdapterNew$ItemHolder_ViewBinding(NotificationAdapterNew.ItemHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, so the item layout must define all
    // eleven ids.
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_item_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.notification_item_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.notification_item_ivIcon, "field 'ivIcon'", ImageView.class);
    target.ivIconSmall = Utils.findRequiredViewAsType(source, R.id.ivIconSmall, "field 'ivIconSmall'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_item_tvTime, "field 'tvTime'", TextViewExt.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.ivBgOptions = Utils.findRequiredViewAsType(source, R.id.ivBgOptions, "field 'ivBgOptions'", ImageView.class);
    target.tvOptions = Utils.findRequiredViewAsType(source, R.id.tvOptions, "field 'tvOptions'", TextViewExt.class);
    target.ivBgClear = Utils.findRequiredViewAsType(source, R.id.ivBgClear, "field 'ivBgClear'", ImageView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextViewExt.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapterNew.ItemHolder target = this.target;
    // Guards against releasing the same binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same fields are nulled that the constructor filled, so the holder holds no views after
    // release.
    target.rlAll = null;
    target.tvTitle = null;
    target.tvMsg = null;
    target.ivIcon = null;
    target.ivIconSmall = null;
    target.tvTime = null;
    target.ivBg = null;
    target.ivBgOptions = null;
    target.tvOptions = null;
    target.ivBgClear = null;
    target.tvClear = null;
  }
}
