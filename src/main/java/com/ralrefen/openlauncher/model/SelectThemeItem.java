/*
 * Holds one theme choice and fills missing previews in its getters. The full-screen and selected
 * previews each fall back to the plain preview, and the selected full-screen one falls back
 * through getPreviewFullScreen. A pack that supplies only the plain preview therefore shows that
 * one image in all four states.
 */
package com.ralrefen.openlauncher.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One page of the theme picker. The id is "0" (iOS style), "1" (Android style) or a theme pack's
 * package name. The previews show the style with the navigation bar, and without it (full
 * screen), each unselected and selected; a pack gives only the first, which then stands for all.
 */
public class SelectThemeItem {
    private String id;
    private String label;
    private Drawable preview, previewFullScreen, previewSelected, previewSelectedFullScreen;
    private Typeface typeface;

    public SelectThemeItem(String id, String label, Drawable preview, Drawable previewFullScreen,
                           Drawable previewSelected, Drawable previewSelectedFullScreen, Typeface typeface) {
        this.id = id;
        this.label = label;
        this.preview = preview;
        this.previewFullScreen = previewFullScreen;
        this.previewSelected = previewSelected;
        this.previewSelectedFullScreen = previewSelectedFullScreen;
        this.typeface = typeface;
    }

    public String getId() {
        return id;
    }

    /**
     * The id as a number, -1 for a pack's package name.
     */
    public int getIdInt() {
        // "0" gives 0 and "1" gives 1. A package name, and also a null id (parseInt throws
        // NumberFormatException for null), gives -1.
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getLabel() {
        return label;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Drawable getPreview() {
        return preview;
    }

    public Drawable getPreviewFullScreen() {
        return previewFullScreen != null ? previewFullScreen : preview;
    }

    public Drawable getPreviewSelected() {
        return previewSelected != null ? previewSelected : preview;
    }

    public Drawable getPreviewSelectedFullScreen() {
        // The chain runs selected full-screen, then full-screen, then the plain preview, so
        // setting only previewFullScreen also covers this state.
        return previewSelectedFullScreen != null ? previewSelectedFullScreen : getPreviewFullScreen();
    }
}
