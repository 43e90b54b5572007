/*
 * Looks up the preview image view in an inflated preview item and stores it in the ivPreview field
 * of ThemePreviewAdapter.ViewHolder before any bind.
 */
package com.ralrefen.openlauncher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.launcher.launcher2022.R;

public class ThemePreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ThemePreviewAdapter.ViewHolder holder;

    @Override // butterknife.Unbinder
    public void unbind() {
    }

    public ThemePreviewAdapter$ViewHolder_ViewBinding(ThemePreviewAdapter.ViewHolder viewHolder, View view) {
        this.holder = viewHolder;
        // Throws if the layout has no ivPreview id or the view with that id is not an ImageView.
        viewHolder.ivPreview = Utils.findRequiredViewAsType(view, R.id.ivPreview, "field 'ivPreview'", ImageView.class);
    }
}
