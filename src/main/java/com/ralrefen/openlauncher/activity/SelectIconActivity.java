/*
 * Lists every installed app's default icon in a four-column grid. A tap draws that drawable into a
 * bitmap, writes it as a PNG named after the target package and class under the files directory's
 * icons folder, and closes. The default button deletes that file and closes. No activity result is
 * set, so the caller only learns that the picker returned.
 */
package com.ralrefen.openlauncher.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.model.App;
import com.launcher.launcher2022.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.popup.AppManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import utils.Logger;

/**
 * Picks the icon of the app named by EXTRA_PACKAGE / EXTRA_CLASS: a tap on one of the
 * installed apps' icons stores it where ActivityHelper.getCustomIcon reads it; ivDefault drops
 * the custom icon again.
 */
public class SelectIconActivity extends AppCompatActivity {
    /**
     * Extras naming the target app; both become part of the file name, so a missing extra turns
     * that part into the text "null" through string concatenation.
     */
    public static final String EXTRA_PACKAGE = "packageName";
    public static final String EXTRA_CLASS = "className";
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.select_icon_ivDefault)
    ImageView ivDefault;
    @BindView(R.id.select_icon_rcView)
    RecyclerView rcView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_icon);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(v -> finish());
        ivDefault.setOnClickListener(v -> {
            // Deleting a file that does not exist is harmless, because File.delete just returns
            // false.
            iconFile().delete();
            finish();
        });
        ArrayList<App> apps = AppManager.getInstance(this).getApps();
        // Four icons per row; the adapter reads the apps list taken once above.
        rcView.setLayoutManager(new GridLayoutManager(this, 4));
        rcView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView iv = new ImageView(parent.getContext());
                // Every cell is a square ImageView sized by _60sdp, and the anonymous ViewHolder
                // needs no fields because its itemView is the ImageView.
                int size = getResources().getDimensionPixelSize(R.dimen._60sdp);
                iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(iv) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView iv = (ImageView) holder.itemView;
                // The same default drawable shown here is what a tap saves.
                iv.setImageDrawable(apps.get(position).getIconDefault());
                iv.setOnClickListener(v -> {
                    // The position is read at tap time through getAdapterPosition, not captured
                    // from the bind call.
                    saveIcon(apps.get(holder.getAdapterPosition()).getIconDefault());
                    finish();
                });
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        });
    }

    private File iconFile() {
        return new File(getFilesDir(), "icons/" + getIntent().getStringExtra(EXTRA_PACKAGE) + "_"
                + getIntent().getStringExtra(EXTRA_CLASS) + ".png");
    }

    void saveIcon(Drawable icon) {
        File file = iconFile();
        // Creates the icons folder on the first save; later calls find it already there.
        file.getParentFile().mkdirs();
        // Drawables without an intrinsic size report -1, and max(1, …) keeps the bitmap at least
        // 1x1 so createBitmap does not throw. For example, a drawable reporting -1 by -1 becomes a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // Bounds are set to the bitmap size, so the drawable fills the whole bitmap.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output. A failed write
            // is only logged, and the activity still finishes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.e("saveIcon", e);
        }
    }
}
