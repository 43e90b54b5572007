/*
 * Fills CCExt's line0, line1 and ivMove from the inflated layout by id and clears them again on
 * unbind. ButterKnife's required lookups throw if an id is absent or ivMove is not an ImageView.
 */
package com.ralrefen.openlauncher.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class CCExt_ViewBinding implements Unbinder {
  private CCExt target;

  public CCExt_ViewBinding(CCExt target, View source) {
    this.target = target;

    target.line0 = Utils.findRequiredView(source, R.id.view_ccext_line0, "field 'line0'");
    target.line1 = Utils.findRequiredView(source, R.id.view_ccext_line1, "field 'line1'");
    target.ivMove = Utils.findRequiredViewAsType(source, R.id.ivMove, "field 'ivMove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CCExt target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line0 = null;
    target.line1 = null;
    target.ivMove = null;
  }
}
