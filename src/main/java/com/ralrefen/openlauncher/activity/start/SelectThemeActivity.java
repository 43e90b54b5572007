/*
 * Lets the user pick a home-screen style and icon pack by swiping a ViewPager of previews, then
 * saves the choice and restarts the launcher. onCreate builds the item list: on a first-run start,
 * installed icon packs found through a theme intent come first, each with a font and preview read
 * from the pack's resources, and the built-in iOS-style and Android-style items always follow. The
 * Start button maps the centred item to a theme, font style, fullscreen flag and icon pack. The
 * isSettings extra switches to a settings mode with an action bar and a deferred restart.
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

import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SelectThemeItem;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ItemIconPack;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.huyanh.base.dao.BaseTypeface;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.File;
import java.util.ArrayList;

import adapter.ThemeAdapter;

import base.BaseApplication;

import utils.CommonUtils;
import utils.DimensionHelper;
import utils.Logger;

import app.popup.ActivityHelper;
import app.popup.LauncherManager;
import app.popup.LauncherSettings;

import androidx.core.content.res.ResourcesCompat;

public class SelectThemeActivity extends AppCompatActivity {
    private ThemeAdapter themeAdapter;

    LinearLayout llBack;
    TextViewExt tvTitleSwipe;
    RelativeLayout rlActionbar;
    TextViewExt tvMsg;
    ViewPager vp;
    AppCompatCheckBox cbFullscreen;
    TextViewExt tvStart;
    ProgressBar pb;
    /**
     * True when opened with the isSettings extra; it changes the button text, the back transition
     * and whether the restart is immediate or queued.
     */
    private boolean fromSettings = false;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only the settings entry plays the slide-back transition.
        if (fromSettings) overridePendingTransition(R.anim.popup_in_left, R.anim.popup_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        ButterKnife.bind(this);

        cbFullscreen.setTypeface(BaseTypeface.getRegular());

        try {
            // getExtras() returns null when no extras were passed; the empty catch turns that into
            // first-run mode.
            fromSettings = getIntent().getExtras().getBoolean("isSettings", false);
        } catch (Exception e) {
        }
        if (fromSettings) {
            tvStart.setText(getString(R.string.select_theme_apply));
            rlActionbar.setVisibility(View.VISIBLE);
            tvTitleSwipe.setVisibility(View.GONE);

            llBack.setOnClickListener(this::onBackClicked);
        } else {
            rlActionbar.setVisibility(View.GONE);
            tvTitleSwipe.setVisibility(View.VISIBLE);
        }
        themeAdapter = new ThemeAdapter(getSupportFragmentManager());

        // Icon packs are listed only on the first-run path; from settings only the two built-in
        // styles appear.
        if (!fromSettings) {
            ArrayList<ItemIconPack> iconPackList = new ArrayList<>();
            ActivityHelper.queryIconPacks(this, iconPackList, new Intent("com.launcher.ios11.iphonex.THEME"));
            for (ItemIconPack ip : iconPackList) {
                Drawable packPreview = null;
                Typeface packTypeface = BaseTypeface.STYLE.Roboto.getRegular();
                Resources res = null;
                // A pack whose resources can't be loaded still gets an item, with no preview and
                // the default Roboto font.
                try {
                    res = BaseApplication.getInstance().getPackageManager().getResourcesForApplication(ip.getPackageName());
                } catch (Exception e) {
                }
                if (res != null) {
                    //typeface
                    try {
                        // Copies the pack's raw font_regular resource into filesDir/fonts,
                        // creating the folder first, under a name that includes the package so
                        // packs don't overwrite each other's font file.
                        int fontId = res.getIdentifier("font_regular", "raw", ip.getPackageName());
                        new File(BaseApplication.getInstance().getFilesDir().getPath() + "/fonts/").mkdirs();
                        String filePath = BaseApplication.getInstance().getFilesDir().getPath() + "/fonts/regular" + ip.getPackageName() + ".tff";
                        CommonUtils.copyStreamToFile(res.openRawResource(fontId), filePath);

                        packTypeface = Typeface.createFromFile(new File(filePath));
                    } catch (Exception e) {
                        Logger.d("create typeface theme: " + e.getMessage());
                    }
                    //preview image
                    try {
                        int packPreviewId = res.getIdentifier("img_1", "drawable", ip.getPackageName());
                        packPreview = ResourcesCompat.getDrawable(res, packPreviewId, null);
                    } catch (Exception e) {
                        Logger.d("select theme preview: " + e.getMessage());
                    }
                }
                // Packs supply only the first drawable; the other three slots stay null, unlike
                // the built-in items.
                themeAdapter.getItems().add(new SelectThemeItem(ip.getPackageName(), ip.getName(), packPreview, null, null, null, packTypeface));
            }
        }
        // Built-in items are appended after any packs, so page 0 is the first pack when one exists
        // and the iOS-style item otherwise.
        themeAdapter.getItems().add(new SelectThemeItem("0", getString(R.string.select_theme_ios_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_unselected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_unselect, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_selected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_selected, null), BaseTypeface.STYLE.San_Francisco_Pro.getRegular()));
        themeAdapter.getItems().add(new SelectThemeItem("1", getString(R.string.select_theme_android_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_unselect_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_unselect, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_selected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_selected, null), BaseTypeface.STYLE.Roboto.getRegular()));

        vp.setAdapter(themeAdapter);
        vp.setClipToPadding(false);
        // With clipToPadding off, the 150 px left and 180 px right padding let neighbouring pages
        // show at the edges, 30 px apart.
        vp.setPadding(150, 0, 180, 0);
        vp.setPageMargin(30);
        vp.setOffscreenPageLimit(1);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                themeAdapter.selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not call onPageSelected for the starting page, so page 0 is selected by
        // hand, posted to run after onCreate returns.
        vp.post(this::selectFirstTheme);

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is whatever page is centred when Start is tapped.
                SelectThemeItem ti = themeAdapter.getItems().get(vp.getCurrentItem());

                // Only id "1" selects the Android style (theme 1, Roboto); "0" and every pack id
                // take the iOS-style branch (theme 0, San Francisco Pro).
                if (ti.getId().equals("1")) {
                    LauncherSettings.getInstance().setTheme(1);
                    DimensionHelper.getInstance().setFontStyle(BaseTypeface.STYLE.Roboto.name());
                } else {
                    LauncherSettings.getInstance().setTheme(0);
                    DimensionHelper.getInstance().setFontStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
                }
                LauncherSettings.getInstance().setDesktopFullscreen(cbFullscreen.isChecked());

                // Items whose getIdInt() is -1 are applied after a one-second delay with the
                // progress bar shown; all others set the icon pack back to this app's own package.
                if (ti.getIdInt() == -1) {
                    //pack
                    pb.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> applyItem(ti), 1000);
                } else {
                    LauncherSettings.getInstance().setIconPack(getPackageName());
                    IconPackManager.release(true);

                    // From settings the restart is only flagged with setQueueRestart and the
                    // screen just closes; on first run the launcher restarts now.
                    if (fromSettings) {
                        LauncherSettings.getInstance().setQueueRestart(true);
                    } else {
                        pb.setVisibility(View.VISIBLE);
                        restartLauncher();
                    }
                    finish();
                }
            }

            // Runs after the delay: stores the item id as the icon pack, releases the old pack,
            // sets usingBack and re-inits IconPackManager, then restarts. Unlike the built-in
            // branch it restarts at once even when opened from settings.
            private void applyItem(SelectThemeItem ti) {
                LauncherSettings.getInstance().setIconPack(ti.getId());
                IconPackManager.release(true);
                ThemeSettings.get().usingBack(true);
                IconPackManager.init();

                restartLauncher();
                finish();
            }
        });

        // Set before the listener is attached, so loading the saved value doesn't trigger a
        // preview update.
        cbFullscreen.setChecked(LauncherSettings.getInstance().isDesktopFullscreen());
        cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the centred page's preview follows the checkbox; the value is saved only
                // when Start is tapped.
                themeAdapter.setFullscreen(vp.getCurrentItem(), isChecked);
            }
        });
    }

    private void selectFirstTheme() {
        themeAdapter.selectPage(0);
    }

    /**
     * The same reset-then-start sequence the permission screen uses to finish setup.
     */
    private void restartLauncher() {
        LauncherManager.getInstance().reset();
        ActivityHelper.startLauncher(this);
    }
}
