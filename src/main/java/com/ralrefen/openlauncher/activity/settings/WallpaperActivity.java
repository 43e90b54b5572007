/*
 * Keeps wallpaper images in the app's own files/wallpapers folder and shows them in a three-column
 * grid. A picked image has its bytes copied into a new file named by the time in milliseconds; the
 * grid is then reloaded from the folder and the preview opens. Tapping a thumbnail opens the same
 * preview, where the image is applied. The files list is the adapter's only data, and loadFiles
 * rebuilds it from disk.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import butterknife.BindView;
import butterknife.ButterKnife;
import utils.Logger;

/**
 * Wallpapers: the images added so far (kept in files/wallpapers); ivAdd picks another from
 * the gallery and adds it; a tap on one opens WallpaperActivityPreview to apply it.
 */
public class WallpaperActivity extends AppCompatActivity {
    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    static final int REQUEST_PICK = 1;
    @BindView(R.id.wallpaper_activity_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.wallpaper_activity_rcView)
    RecyclerView recyclerView;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.wallpaper_activity_ivAdd)
    ImageView ivAdd;
    @BindView(R.id.wallpaper_activity_all)
    RelativeLayout all;
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        ButterKnife.bind(this);
        llBack.setOnClickListener(v -> finish());
        ivAdd.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell fills its column's width at a fixed height taken from the _100sdp
                // dimension, and the image is center-cropped into it.
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen._100sdp)));
                return new RecyclerView.ViewHolder(iv) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Glide.with(WallpaperActivity.this).load(files.get(position)).into((ImageView) holder.itemView);
                // The position is read when the tap happens rather than captured at bind time, so
                // the tap opens the file now at that row.
                holder.itemView.setOnClickListener(v -> preview(files.get(holder.getAdapterPosition())));
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        });
        loadFiles();
    }

    private File folder() {
        // mkdirs runs on every call so the folder exists before it is listed or written to.
        File folder = new File(getFilesDir(), "wallpapers");
        folder.mkdirs();
        return folder;
    }

    private void loadFiles() {
        files.clear();
        File[] list = folder().listFiles();
        // listFiles returns null if the folder cannot be read, which leaves the grid empty.
        if (list != null) {
            // Files are named by their creation time in milliseconds, so sorting by path puts
            // older images first.
            Arrays.sort(list);
            files.addAll(Arrays.asList(list));
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void preview(File file) {
        startActivity(new Intent(this, WallpaperActivityPreview.class).setData(Uri.fromFile(file)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a content Uri.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        File file = new File(folder(), System.currentTimeMillis() + ".img");
        try (InputStream in = getContentResolver().openInputStream(data.getData()); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            // On a read or write failure, nothing is reloaded or previewed.
            Logger.e("addWallpaper", e);
            return;
        }
        loadFiles();
        // The new image opens in the preview as soon as the grid has been reloaded.
        preview(file);
    }
}
