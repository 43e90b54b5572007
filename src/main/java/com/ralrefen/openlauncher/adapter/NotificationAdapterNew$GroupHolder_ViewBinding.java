/*
 * Binds the eleven views of a GroupHolder row to the holder's fields and releases them again. The
 * constructor looks up each id under source and writes the view straight into the holder's
 * package-visible fields. unbind nulls those same fields and drops the kept target, so a binding
 * can be released only once.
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

public class NotificationAdapterNew$GroupHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private NotificationAdapterNew.GroupHolder target;

  public NotificationAdapterNew$GroupHolder_ViewBinding(NotificationAdapterNew.GroupHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType finds the id under source and casts it to the given class; a missing
    // view makes ButterKnife throw with the quoted field name in its message, so the group layout
    // must contain every id listed here.
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rlAll, "field 'rlAll'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.notification_group_ivIcon, "field 'ivIcon'", ImageView.class);
    target.ivIconSmall = Utils.findRequiredViewAsType(source, R.id.ivIconSmall, "field 'ivIconSmall'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_group_tvTitle, "field 'tvTitle'", TextViewExt.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.notification_group_tvTime, "field 'tvTime'", TextViewExt.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.notification_group_tvMsg, "field 'tvMsg'", TextViewExt.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    target.ivBgOptions = Utils.findRequiredViewAsType(source, R.id.ivBgOptions, "field 'ivBgOptions'", ImageView.class);
    target.tvOptions = Utils.findRequiredViewAsType(source, R.id.tvOptions, "field 'tvOptions'", TextViewExt.class);
    target.ivBgClear = Utils.findRequiredViewAsType(source, R.id.ivBgClear, "field 'ivBgClear'", ImageView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tvClear, "field 'tvClear'", TextViewExt.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapterNew.GroupHolder target = this.target;
    // A repeated unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding no longer refers to the holder
    // whatever happens below.
    this.target = null;

    target.rlAll = null;
    target.ivIcon = null;
    target.ivIconSmall = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvMsg = null;
    target.ivBg = null;
    target.ivBgOptions = null;
    target.tvOptions = null;
    target.ivBgClear = null;
    target.tvClear = null;
  }
}
