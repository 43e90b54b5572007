/*
 * Base class for settings screens made of one list: onCreate inflates the shared layout, sets the
 * title from getTitleRes and fills a vertical RecyclerView with createAdapter.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

/** A titled list: the layout that every settings screen hosting one adapter shares. */
public abstract class SettingsListActivity extends AppCompatActivity {
    protected RecyclerView rcView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        ((TextViewExt) findViewById(R.id.settings_list_tvTitle)).setText(getTitleRes());
        // rcView is assigned before createAdapter is called, so subclasses may use it there, as
        // the app library does to attach its drag helper.
        rcView = findViewById(R.id.settings_list_rcView);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(createAdapter());
    }

    protected abstract int getTitleRes();

    protected abstract RecyclerView.Adapter<?> createAdapter();
}
