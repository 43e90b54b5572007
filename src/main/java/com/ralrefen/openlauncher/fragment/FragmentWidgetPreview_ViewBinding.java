/*
 * Links the preview image and label fields to the fragment's layout by id, failing at bind time if
 * either view is missing or of another type. unbind nulls both fields and throws if the bindings
 * were already cleared.
 */
package com.ralrefen.openlauncher.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

public class FragmentWidgetPreview_ViewBinding implements Unbinder {
  private FragmentWidgetPreview target;

  public FragmentWidgetPreview_ViewBinding(FragmentWidgetPreview target, View source) {
    this.target = target;

    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.fragment_widget_preview_iv, "field 'ivPreview'", ImageView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.fragment_widget_preview_tvLabel, "field 'tvLabel'", TextViewExt.class);
  }

  @Override
  public void unbind() {
    FragmentWidgetPreview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are cleared, updatePreview's null checks make later provider changes do nothing.
    target.ivPreview = null;
    target.tvLabel = null;
  }
}
