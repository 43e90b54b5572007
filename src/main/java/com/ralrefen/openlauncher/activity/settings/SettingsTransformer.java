/*
 * Hosts AdapterSettingsTransformer in the shared titled list; this class adds only the title and
 * passes null as the adapter's second argument.
 */
package com.ralrefen.openlauncher.activity.settings;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.adapter.AdapterSettingsTransformer;
import com.launcher.launcher2022.R;

/** Desktop page effect: the adapter stores the checked row itself, and Home reads it on resume. */
public class SettingsTransformer extends SettingsListActivity {
    @Override
    protected int getTitleRes() {
        return R.string.settings_title_transformer;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new AdapterSettingsTransformer(this, null);
    }
}
