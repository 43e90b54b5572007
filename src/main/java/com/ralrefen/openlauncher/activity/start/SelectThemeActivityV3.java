/*
 * Offers a paged choice of launcher themes and applies the one showing when the start button is
 * pressed. It writes the theme, font style, icon pack and fullscreen flag to LauncherSettings,
 * then restarts the launcher or, from settings, queues a restart. The ThemeAdapter list holds
 * installed theme packages (first-run only) followed by built-in iOS ("0") and Android ("1")
 * items, and vp.getCurrentItem() indexes straight into it. The pager shows neighbouring pages at
 * its edges, and each built-in item carries selected and unselected previews.
 */
package com.ralrefen.openlauncher.activity.start;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.popup.ActivityHelper;
import app.popup.LauncherManager;
import app.popup.LauncherSettings;

import com.ralrefen.openlauncher.model.SelectThemeItem;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ItemIconPack;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.huyanh.base.dao.BaseTypeface;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import androidx.core.content.res.ResourcesCompat;

import adapter.ThemeAdapter;

import base.BaseApplication;

import utils.CommonUtils;
import utils.DimensionHelper;
import utils.Logger;

import java.io.File;
import java.util.ArrayList;

//Theme Style
public class SelectThemeActivityV3 extends AppCompatActivity {
    @BindView(R.id.tvStart)
    TextViewExt tvStart;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.rlActionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.select_theme_tvMsg)
    TextViewExt tvMsg;
    @BindView(R.id.activity_select_theme_pb)
    ProgressBar pb;
    @BindView(R.id.activity_select_theme_cbFullscreen)
    AppCompatCheckBox cbFullscreen;

    /**
     * Comes from the "isSettings" extra and selects both which items are listed and how a built-in
     * style is applied.
     */
    private boolean fromSettings = false;
    private ThemeAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Custom exit animation only when the picker was opened from settings.
        if (fromSettings) {
            overridePendingTransition(R.anim.popup_in_left, R.anim.popup_out_right);
        }
    }

    /**
     * LauncherManager is reset before the launcher activity is started again.
     */
    private void restartLauncher() {
        LauncherManager.getInstance().reset();
        ActivityHelper.startLauncher(SelectThemeActivityV3.this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme_v3);
        ButterKnife.bind(this);
        cbFullscreen.setTypeface(BaseTypeface.getRegular());

        // With no extras, getExtras() returns null; the exception is ignored and fromSettings
        // keeps false.
        try {
            Bundle bundle = getIntent().getExtras();
            fromSettings = bundle.getBoolean("isSettings", false);
        } catch (Exception e) {
        }

        if (fromSettings) {
            tvStart.setText(getString(R.string.select_theme_apply));
            rlActionbar.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(view -> onBackClicked(view));
        }

        adapter = new ThemeAdapter(getSupportFragmentManager());

        if (!fromSettings) {
            //Theme Pack
            ArrayList<ItemIconPack> iPacks = new ArrayList<>();
            // Fills iPacks with the packages that answer this intent action; each becomes one item
            // keyed by its package name.
            ActivityHelper.queryIconPacks(this, iPacks, new Intent("com.launcher.ios11.iphonex.THEME"));
            for (ItemIconPack pack : iPacks) {
                Typeface tfRegular = BaseTypeface.STYLE.Roboto.getRegular();
                Resources rs = null;
                Drawable preview = null;

                try {
                    rs = BaseApplication.getInstance().getPackageManager().getResourcesForApplication(pack.getPackageName());
                } catch (Exception e) {
                }

                if (rs != null) {
                    try {
                        // A pack without a font_regular raw resource gives id 0, so
                        // openRawResource throws and the Roboto default stays.
                        int raw = rs.getIdentifier("font_regular", "raw", pack.getPackageName());
                        // Typeface.createFromFile needs a file, so the raw font is copied into a
                        // fonts folder that must exist first. For package p.q the file is
                        // <filesDir>/fonts/regularp.q.tff.
                        new File(BaseApplication.getInstance().getFilesDir().getPath() + "/fonts/").mkdirs();
                        String path = BaseApplication.getInstance().getFilesDir().getPath() + "/fonts/" + "regular" + pack.getPackageName() + ".tff";
                        CommonUtils.copyStreamToFile(rs.openRawResource(raw), path);
                        tfRegular = Typeface.createFromFile(new File(path));
                    } catch (Exception e) {
                        Logger.d("create typeface theme: " + e.getMessage());
                    }

                    try {
                        // If img_1 is absent the id is 0, getDrawable throws and the item keeps a
                        // null preview.
                        int previewId = rs.getIdentifier("img_1", "drawable", pack.getPackageName());
                        preview = ResourcesCompat.getDrawable(rs, previewId, null);
                    } catch (Exception e) {
                        Logger.d("select theme preview: " + e.getMessage());
                    }

                }

                // Package items set only the first preview slot; the other three drawable slots
                // stay null.
                adapter.getItems().add(new SelectThemeItem(pack.getPackageName(), pack.getName(), preview, null, null, null, tfRegular));
            }

        }

        // Built-ins are appended after every package item. Their four drawables go in this order:
        // unselected navigation bar, unselected, selected navigation bar, selected.
        adapter.getItems().add(new SelectThemeItem("0", getString(R.string.select_theme_ios_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_unselected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_unselect, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_selected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_selected, null),
                BaseTypeface.STYLE.San_Francisco_Pro.getRegular()));
        adapter.getItems().add(new SelectThemeItem("1", getString(R.string.select_theme_android_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_unselect_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_unselect, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_selected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_selected, null),
                BaseTypeface.STYLE.Roboto.getRegular()));

        vp.setAdapter(adapter);
        // With clipping off, the 150 and 180 pixel side padding lets the neighbouring pages show
        // at the edges, separated by a 30 pixel margin.
        vp.setClipToPadding(false);
        vp.setPadding(150, 0, 180, 0);
        vp.setPageMargin(30);
        // Keeps one page on each side of the current one alive.
        vp.setOffscreenPageLimit(1);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is told about every settled page; page 0 never triggers this, so it
                // is selected by the posted call below.
                adapter.selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs after onCreate returns, so the first page gets its selected state.
        vp.post(() -> resetToFirstPage());
        tvStart.setOnClickListener(new View.OnClickListener() {

            // Used only for package items. It saves the package as the icon pack, reinitialises
            // IconPackManager, restarts the launcher and closes.
            private void applyTheme(final SelectThemeItem item) {
                LauncherSettings.getInstance().setIconPack(item.getId());
                IconPackManager.release(true);
                ThemeSettings.get().usingBack(true);
                IconPackManager.init();
                restartLauncher();
                finish();
            }

            @Override
            public void onClick(View view) {
                final SelectThemeItem item = adapter.getItems().get(vp.getCurrentItem());
                // Ids other than "1", including package names, set theme 0 and the San Francisco
                // Pro font style.
                if (item.getId().equals("1")) {
                    LauncherSettings.getInstance().setTheme(1);
                    DimensionHelper.getInstance().setFontStyle(BaseTypeface.STYLE.Roboto.name());
                } else {
                    LauncherSettings.getInstance().setTheme(0);
                    DimensionHelper.getInstance().setFontStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
                }

                LauncherSettings.getInstance().setDesktopFullscreen(cbFullscreen.isChecked());

                // theme from an installed package: apply it after a short delay
                if (item.getIdInt() == -1) {
                    pb.setVisibility(View.VISIBLE);
                    // The progress bar stays visible during the one-second wait; the Handler posts
                    // to this UI thread's looper.
                    new Handler().postDelayed(() -> applyTheme(item), 1000);
                } else {
                    // Built-in styles point the icon pack at this app's own package.
                    LauncherSettings.getInstance().setIconPack(getPackageName());
                    IconPackManager.release(true);
                    // The settings flow only sets the queued-restart flag and finishes. The
                    // first-run flow restarts the launcher right away.
                    if (fromSettings) {
                        LauncherSettings.getInstance().setQueueRestart(true);
                    } else {
                        pb.setVisibility(View.VISIBLE);
                        restartLauncher();
                    }
                    finish();
                }
            }
        });

        // Set before the listener exists, so the initial state does not reach the adapter.
        cbFullscreen.setChecked(LauncherSettings.getInstance().isDesktopFullscreen());
        cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the visible page is updated here; the stored fullscreen setting is saved on
                // the start button click.
                adapter.setFullscreen(vp.getCurrentItem(), isChecked);
            }
        });
    }

    private void resetToFirstPage() {
        adapter.selectPage(0);
    }
}
