/*
 * Connects the fragment's grid field to its view. The constructor looks the view up by id in the
 * inflated layout and fails if it is missing or of another type. unbind clears the field once, and
 * a second unbind throws.
 */
package com.ralrefen.openlauncher.fragment;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class FragmentThemeCategory_ViewBinding implements Unbinder {
  private FragmentThemeCategory target;

  public FragmentThemeCategory_ViewBinding(FragmentThemeCategory target, View source) {
    this.target = target;

    target.rcView = Utils.findRequiredViewAsType(source, R.id.rcView, "field 'rcView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentThemeCategory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcView = null;
  }
}
