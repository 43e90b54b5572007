/*
 * Pages through the installed widget providers, read once in onCreate. On Add, it binds the
 * provider on the current page to a fresh id and hands that id to the running Home with a cell
 * size and a position. The pager builds a preview fragment per page on demand from the providers
 * list, and addWidget indexes the same list by the pager's current item.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.fragment.FragmentWidgetPreview;
import com.launcher.launcher2022.R;

import java.util.List;

import app.popup.EffectTypes;
import app.popup.LauncherSettings;

/**
 * Widget picker: a page per installed widget provider showing its FragmentWidgetPreview; Add
 * binds the shown provider to a new id of the launcher's widget host and puts it, at the
 * provider's size, on the desktop or, opened with EXTRA_SLIDE_MENU, in the slide menu.
 */
public class SettingsWidgets extends AppCompatActivity {
    public static final String EXTRA_SLIDE_MENU = "slideMenu";
    ViewPager viewPager;
    List<AppWidgetProviderInfo> providers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_widgets);
        providers = AppWidgetManager.getInstance(this).getInstalledProviders();
        viewPager = findViewById(R.id.settings_widgets_vp);
        // Only the fragment of the page on screen is resumed.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                FragmentWidgetPreview fragment = new FragmentWidgetPreview();
                fragment.setProviderInfo(providers.get(position));
                return fragment;
            }

            @Override
            public int getCount() {
                return providers.size();
            }
        });
        findViewById(R.id.settings_widgets_tvAdd).setOnClickListener(v -> addWidget());
    }

    void addWidget() {
        // With no providers there is nothing to index, and without a Home instance there is
        // nowhere to add the widget.
        if (providers.isEmpty() || Home.instance == null) return;
        AppWidgetProviderInfo info = providers.get(viewPager.getCurrentItem());
        int appWidgetId = Home.appWidgetHost.allocateAppWidgetId();
        // If binding is not allowed, the id is deleted from the host and the picker stays open.
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId, info.provider)) {
            Home.instance.addWidget(appWidgetId, cells(info.minWidth, LauncherSettings.getInstance().getDesktopColumns()),
                    cells(info.minHeight, LauncherSettings.getInstance().getDesktopRows()), getIntent().getBooleanExtra(EXTRA_SLIDE_MENU, false)
                    ? EffectTypes.Position.SlideMenu : EffectTypes.Position.Desktop);
            finish();
        } else {
            Home.appWidgetHost.deleteAppWidgetId(appWidgetId);
        }
    }

    /**
     * The cells, 1 to max, a provider's minimum size in px asks for: 70dp a cell less 30dp.
     */
    private int cells(int minSize, int max) {
        // Example at density 2.5 with a 275px minimum: 275 / 2.5 = 110dp, plus 30 gives 140, and
        // 140 / 70 gives 2 cells. With 250px, 130 / 70 gives 1 cell. The integer division rounds
        // down, and the result is clamped between 1 and max.
        return Math.max(1, Math.min(max, Math.round(minSize / getResources().getDisplayMetrics().density + 30) / 70));
    }
}
