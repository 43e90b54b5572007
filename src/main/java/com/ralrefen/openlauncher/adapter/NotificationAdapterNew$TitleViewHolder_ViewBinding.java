/*
 * Binds the TITLE_OLD row's delete icon and title text from its layout and clears both on unbind.
 * A binding can be released once only.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$TitleViewHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.TitleViewHolder target;

  public NotificationAdapterNew$TitleViewHolder_ViewBinding(NotificationAdapterNew.TitleViewHolder target,
      View source) {
    this.target = target;

    // Both ids must be present in the title layout or ButterKnife throws while the holder is
    // built.
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.notification_title_ivDelete, "field 'ivDelete'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.notification_title_tvTitle, "field 'tvTitle'", TextViewExt.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapterNew.TitleViewHolder target = this.target;
    // Detects a repeated unbind through the nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDelete = null;
    target.tvTitle = null;
  }
}
