/*
 * Binds AccessibilityServiceSettingsActivity's ivBack field to the ImageView found under its id in
 * the source view, and clears that field again on unbind.
 */
package com.ralrefen.openlauncher.activity.tmp;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.launcher.launcher2022.R;

public class AccessibilityServiceSettingsActivity_ViewBinding implements Unbinder {
    private AccessibilityServiceSettingsActivity target;

    public AccessibilityServiceSettingsActivity_ViewBinding(AccessibilityServiceSettingsActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.activity_settings_accessibility_ivBack, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        AccessibilityServiceSettingsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the field, so a second unbind call reaches the exception above.
        this.target = null;

        target.ivBack = null;
    }
}
