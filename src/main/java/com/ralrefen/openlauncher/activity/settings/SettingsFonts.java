/*
 * Lists every BaseTypeface.STYLE value; choosing one stores its enum name as the font style and
 * redraws the list.
 */
package com.ralrefen.openlauncher.activity.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.dao.BaseTypeface;
import com.ralrefen.openlauncher.adapter.AdapterSettingsFonts;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Arrays;

import utils.DimensionHelper;

/** Fonts: picking a style makes it the current font; the heart marks favourites. */
public class SettingsFonts extends SettingsListActivity {
    @Override
    protected int getTitleRes() {
        return R.string.settings_title_fonts;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        ArrayList<BaseTypeface.STYLE> styles = new ArrayList<>(Arrays.asList(BaseTypeface.STYLE.values()));
        return new AdapterSettingsFonts(this, styles, style -> {
            DimensionHelper.getFontStore().setFontStyle(style.name());
            // The lambda runs only after onCreate has set this adapter on rcView, so getAdapter
            // returns it, and every row is redrawn against the newly stored style.
            rcView.getAdapter().notifyDataSetChanged();
        });
    }
}
