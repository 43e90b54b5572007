/*
 * Shows one theme's banner, icon, description and preview strip, fetched by the id from the
 * launching intent, and lets the user download, apply or revert it. onCreate reads the id and
 * starts loadDetail on a background task. loadDetail stores the parsed ThemeDetail in a field and
 * posts showDetail to the UI thread. The download button has three states, decided by whether the
 * theme's package is installed and whether it is the current icon pack. showDetail and onResume
 * both recompute that label, so it follows changes made in the store or in ApplyThemeActivity.
 */
package com.ralrefen.openlauncher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.ThemePreviewAdapter;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.bumptech.glide.Glide;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;

import app.popup.LauncherSettings;
import app.popup.ThemeItemSpacing;

import com.google.gson.Gson;

import base.BaseApplication;

import utils.BackgroundTask;
import utils.CommonUtils;
import utils.Logger;

import okhttp3.Request;
import okhttp3.Response;

public class ThemeDetailActivity extends AppCompatActivity {
    /**
     * -1 means no id was read, and the activity then closes instead of loading.
     */
    private int themeId = -1;
    /**
     * Written by loadDetail on a background thread and read by UI-thread handlers once showDetail
     * has been posted; it stays null until a load succeeds.
     */
    private ThemeCategory.ThemeDetail themeDetail;

    @BindView(R.id.ivBanner)
    ImageView ivBanner;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.tvName)
    TextViewExt tvName;
    @BindView(R.id.tvDes)
    TextViewExt tvDes;
    @BindView(R.id.tvDownload)
    TextViewExt tvDownload;
    @BindView(R.id.rcView)
    RecyclerView rcView;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.pb)
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        ButterKnife.bind(this);
        // A null extras bundle throws here and is ignored, leaving themeId at -1.
        try {
            themeId = getIntent().getExtras().getInt("id");
        } catch (Exception ignored) {
        }
        if (themeId == -1) {
            finish();
            return;
        }
        llBack.setOnClickListener(this::onBackClick);
        tvDownload.setOnClickListener(this::onDownloadClick);
        startLoadingDetail();
    }

    private void onDownloadClick(View view) {
        // Clicks before the detail has loaded, or after a failed load, do nothing.
        if (themeDetail != null) {
            // installed: revert or apply the theme, otherwise open its store page
            if (CommonUtils.isPackageInstalled(this, themeDetail.getPackageName())) {
                if (LauncherSettings.getInstance().getIconPack().equals(themeDetail.getPackageName())) {
                    // Reverting the active icon pack goes through a confirmation dialog;
                    // cancelling does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.theme_uninstall_dialog_title));
                    builder.setMessage(getString(R.string.theme_uninstall_dialog_msg));
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pb.setVisibility(View.VISIBLE);
                            // The icon pack work runs on a background thread, and the progress bar
                            // stays visible until applyThemeOnUi hides it.
                            BackgroundTask.execute(() -> {
                                // switch back to the launcher's own icon pack in background
                                LauncherSettings.getInstance().setQueueRestart(true);
                                // Setting the launcher's own package name as the icon pack is what
                                // reverts the theme. A restart is queued first, and the setting
                                // changes before IconPackManager is released and initialised
                                // again.
                                LauncherSettings.getInstance().setIconPack(getPackageName());
                                IconPackManager.release(true);
                                ThemeSettings.get().usingBack(false);
                                IconPackManager.init(true, false, false);
                                try {
                                    // The UI update waits a fixed second after initialisation; an
                                    // interrupt only ends the wait early.
                                    Thread.sleep(1000);
                                } catch (Exception ignored) {
                                }
                                // this::applyThemeOnUi refers to the dialog listener's own method,
                                // which is why the activity is named explicitly inside it.
                                ThemeDetailActivity.this.runOnUiThread(this::applyThemeOnUi);
                            });
                        }

                        private void applyThemeOnUi() {
                            // redraw overlays and update the ui
                            OverlayService.startServiceExt(ThemeDetailActivity.this, "ACTION_DRAW_TOUCH");
                            OverlayService.startServiceExt(ThemeDetailActivity.this, "ACTION_DRAW_CENTER");
                            // After reverting, this theme is still installed but no longer the
                            // icon pack, so the button offers apply.
                            tvDownload.setText(R.string.theme_apply);
                            pb.setVisibility(View.GONE);
                        }
                    });
                    builder.create().show();
                } else {
                    // Applying is handed to ApplyThemeActivity, with the package name, the display
                    // label and a settings flag set to true.
                    Intent intent = new Intent(ThemeDetailActivity.this, ApplyThemeActivity.class);
                    intent.putExtra("packageName", themeDetail.getPackageName());
                    intent.putExtra("label", themeDetail.getName());
                    intent.putExtra("settings", true);
                    startActivity(intent);
                }
            } else {
                tvDownload.setText(R.string.theme_download);
                CommonUtils.openPackageStore(ThemeDetailActivity.this, themeDetail.getPackageName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the label each time the screen returns, because the user may have installed
        // the package or changed the icon pack elsewhere. It is skipped until the detail has
        // loaded.
        if (themeDetail != null) {
            if (CommonUtils.isPackageInstalled(this, themeDetail.getPackageName())) {
                if (LauncherSettings.getInstance().getIconPack().equals(themeDetail.getPackageName())) {
                    tvDownload.setText(R.string.theme_uninstall);
                } else {
                    tvDownload.setText(R.string.theme_apply);
                }
            } else {
                tvDownload.setText(R.string.theme_download);
            }
        }
    }

    /**
     * Runs on the UI thread. A null detail from a failed load only hides the progress bar and
     * leaves the page empty; a page closed before the load ended shows nothing.
     */
    private void showDetail() {
        if (isDestroyed()) return;
        pb.setVisibility(View.GONE);
        if (themeDetail != null) {

            // Glide is bound to this activity, so its requests end with the activity; the banner
            // shows a placeholder while loading.
            Glide.with(this).load(themeDetail.getBanner()).apply(new RequestOptions().placeholder(R.drawable.place_holder_more_app_thumbnail)).into(ivBanner);
            Glide.with(this).load(themeDetail.getIcon()).into(ivIcon);

            tvName.setText(themeDetail.getName());
            tvDes.setText(themeDetail.getDesc());
            if (CommonUtils.isPackageInstalled(this, themeDetail.getPackageName())) {
                if (LauncherSettings.getInstance().getIconPack().equals(themeDetail.getPackageName())) {
                    tvDownload.setText(R.string.theme_uninstall);
                } else {
                    tvDownload.setText(R.string.theme_apply);
                }
            } else {
                tvDownload.setText(R.string.theme_download);
            }

            // The preview strip is built after a successful load, filled from the detail's
            // thumbnail list and scrolled horizontally, with ThemeItemSpacing between items.
            ThemePreviewAdapter adapter = new ThemePreviewAdapter(this);
            adapter.previews.addAll(themeDetail.getList_thumb());
            rcView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            rcView.addItemDecoration(new ThemeItemSpacing(this));
            rcView.setAdapter(adapter);
        }
    }

    private void loadDetail() {
        try {
            // The theme id goes in the id query parameter: themeId 42 requests
            // .../detail_launcher_themes.php?id=42.
            String url = BaseApplication.getInstance().getConfig().getThemeHost() + "/android/apps/detail_launcher_themes.php?id=" + themeId;
            Logger.d("url theme detail: " + url);
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = BaseApplication.getInstance().getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                String json = response.body().string();
                // The whole body is one JSON object mapped onto ThemeDetail. An unsuccessful
                // response or any exception leaves the field unchanged, so showDetail then only
                // hides the progress bar.
                themeDetail = new Gson().fromJson(json, ThemeCategory.ThemeDetail.class);
                Logger.debug("themeDetail " + themeDetail);
            }
            response.close();
        } catch (Exception e) {
            Logger.error("theme api", e);
        }

        // Posted whether or not the load succeeded, so the progress bar is hidden after a failure
        // too.
        this.runOnUiThread(this::showDetail);
    }

    private void startLoadingDetail() {
        pb.setVisibility(View.VISIBLE);
        BackgroundTask.execute(this::loadDetail);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

}
