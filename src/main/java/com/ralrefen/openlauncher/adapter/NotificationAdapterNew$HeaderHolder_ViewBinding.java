/*
 * Binds the header holder's one view, nHeader, from the inflated header layout and clears it on
 * unbind. A second unbind throws because the target is already null.
 */
package com.ralrefen.openlauncher.adapter;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.ralrefen.openlauncher.widget.NHeader;
import com.launcher.launcher2022.R;

public class NotificationAdapterNew$HeaderHolder_ViewBinding implements Unbinder {
  private NotificationAdapterNew.HeaderHolder target;

  public NotificationAdapterNew$HeaderHolder_ViewBinding(NotificationAdapterNew.HeaderHolder target,
      View source) {
    this.target = target;

    // The header layout must contain this id, or ButterKnife throws while the holder is being
    // built.
    target.nHeader = Utils.findRequiredViewAsType(source, R.id.nHeader, "field 'nHeader'", NHeader.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapterNew.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nHeader = null;
  }
}
