/*
 * Inflated children supply a letter strip, a scroll view and a CellContainerScroll grid. apps
 * mirrors the grid's children index for index, and the letter listener relies on that. reload
 * rebuilds both from AppManager, and refresh first has that manager read its list again.
 */
package com.ralrefen.openlauncher.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.al.CellContainerScroll;
import com.ralrefen.openlauncher.al.FastScrollView;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;

import app.popup.ActivityHelper;
import app.popup.AppItemPopup;
import app.popup.AppManager;
import app.popup.ItemDatabase;
import app.popup.LauncherSettings;

/**
 * Right of the desktop: every listed app in label order, with a letter strip that scrolls to
 * the first app of a letter.
 */
public class AppLibrary extends FrameLayout {
    private final ArrayList<App> apps = new ArrayList<>();

    public AppLibrary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        FastScrollView fastScroll = findViewById(R.id.appLibrary_fastScroll);
        // Walks apps and grid children together. The first app whose first character equals the
        // letter gives the child to scroll to; with no match the scroll stays where it is.
        fastScroll.setFastScrollViewListener(letter -> {
            CellContainerScroll cells = findViewById(R.id.appLibrary_cells);
            for (int i = 0; i < apps.size() && i < cells.getChildCount(); i++) {
                if (apps.get(i).getFirstChar().equals(letter)) {
                    findViewById(R.id.appLibrary_scroll).scrollTo(0, cells.getChildAt(i).getTop());
                    break;
                }
            }
        });
    }

    /**
     * Lays the list out again; with lettersChanged (a label was edited) the letter strip is
     * rebuilt too. A long press opens the app's popup as a menu entry.
     */
    public void reload(boolean lettersChanged) {
        CellContainerScroll cells = findViewById(R.id.appLibrary_cells);
        // Views and list are cleared together to keep their indexes matched.
        cells.removeAllViews();
        apps.clear();
        apps.addAll(AppManager.getInstance(getContext()).getApps());
        int columns = LauncherSettings.getInstance().getDesktopColumns();
        // Rows round up: 10 apps in 4 columns give (10 + 3) / 4 = 3 rows.
        cells.setGridSize(columns, (apps.size() + columns - 1) / columns);
        for (int i = 0; i < apps.size(); i++) {
            App app = apps.get(i);
            // A stored item for the same intent is reused, so its label and id apply here;
            // otherwise a new item is made for the app.
            Item stored = ItemDatabase.getInstance().getAppItem(Item.toIntent(app));
            Item item = stored != null ? stored : Item.newAppItem(app);
            AppItemView view = new AppItemView(getContext());
            view.setItem(item, app.getIcon(), LauncherSettings.getInstance().getMaxIconSize(), true);
            view.setOnClickListener(v -> ActivityHelper.startApp(getContext(), app));
            view.setOnLongClickListener(v -> {
                AppItemPopup.showAppItemPopup((Activity) getContext(), v, item, null, true, false);
                return true;
            });
            // App i goes to column i % columns in row i / columns; with 4 columns, app 6 lands at
            // (2, 1).
            cells.addViewToGrid(view, i % columns, i / columns, 1, 1);
        }
        if (lettersChanged) ((FastScrollView) findViewById(R.id.appLibrary_fastScroll)).refreshLetters();
    }

    /**
     * The app list is read again from PackageManager first.
     */
    public void refresh() {
        AppManager.getInstance(getContext()).refresh();
        reload(true);
    }
}
