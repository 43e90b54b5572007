/*
 * Builds the launcher's main screen from three inflated pages in a ViewPager and loads stored
 * items into the desktop, dock and slide menu. It also handles taps, long presses, and install,
 * remove and hide events that other code calls on the static instance. Every icon or widget view
 * carries its Item as tag, and the click handlers and the cell scan in getItemCells read that tag
 * to decide what to open, redraw or remove. The AppWidgetHost is rebuilt on each onCreate and
 * listens between onStart and onStop. onResume applies a queued restart, the fullscreen flags and
 * the page effect each time the screen returns.
 */
package com.ralrefen.openlauncher.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.tmp.ActivitySetDefaultLauncher;
import com.ralrefen.openlauncher.adapter.ViewsAdapter;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.AppLibrary;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.Desktop;
import com.ralrefen.openlauncher.widget.DesktopOptionView;
import com.ralrefen.openlauncher.widget.DockNew;
import com.ralrefen.openlauncher.widget.GroupPopup;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.SlideMenu;
import com.ralrefen.openlauncher.widget.StatusBar;
import com.ralrefen.openlauncher.widget.WidgetContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.popup.AppItemPopup;
import app.popup.AppManager;
import app.popup.EffectTypes;
import app.popup.ItemDatabase;
import app.popup.LauncherManager;
import app.popup.LauncherSettings;
import dialog.GroupHelper;
import utils.CommonUtils;
import utils.Logger;

/**
 * The HOME screen: the slide menu of widgets, the desktop pages with the dock below them, and the
 * app library, side by side in one pager, under a status bar. Items come from ItemDatabase; the
 * first run places every installed app that has no stored item yet.
 */
public class Home extends AppCompatActivity {
    /**
     * Identifies this launcher's AppWidgetHost; a new host with this id is built on every
     * onCreate.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    /**
     * Request code for SelectIconActivity; onActivityResult redraws iconEditItem only for this
     * code.
     */
    private static final int REQUEST_SELECT_ICON = 1;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
     * older Home being destroyed never clears a newer one.
     */
    public static Home instance;
    public static AppWidgetHost appWidgetHost;

    /**
     * True from onPause until the next onResume.
     */
    public boolean paused;
    public ViewGroup clDesktop;
    public Desktop desktop;
    public DockNew dockNew;
    public SlideMenu slideMenuNew;
    public AppLibrary appLibrary;
    public GroupPopup groupPopup;
    public View blurView;
    public View navigationBlurView;
    public AppItemView appItemViewTiny;
    public ImageView widgetIvTmp;
    private StatusBar statusBar;
    private DesktopOptionView desktopOptionView;
    /**
     * The item whose icon is being picked in SelectIconActivity, held across the activity result
     * and cleared once redrawn; only one pick can be pending.
     */
    private Item iconEditItem;
    /**
     * One rotation animator per wobbling cell; an empty list means edit mode is off.
     */
    private final List<Animator> editModeAnimators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Replaced on every onCreate; onStart and onStop start and stop its listening.
        appWidgetHost = new AppWidgetHost(getApplicationContext(), APPWIDGET_HOST_ID);
        setContentView(R.layout.activity_home);
        statusBar = findViewById(R.id.statusBar);
        // A tap on the status bar opens the notification center, which nothing else opens.
        statusBar.setOnClickListener(v -> {
            if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                OverlayService.overlayService.notificationCenter.show();
            }
        });
        blurView = findViewById(R.id.blurView);
        navigationBlurView = findViewById(R.id.navigationBlurView);
        appItemViewTiny = findViewById(R.id.appItemViewTiny);
        widgetIvTmp = findViewById(R.id.widgetIvTmp);
        groupPopup = findViewById(R.id.groupPopup);
        desktopOptionView = findViewById(R.id.desktopOptionView);
        desktopOptionView.setListener(new DesktopOptionView.DesktopOptionViewListener() {
            @Override
            public void onDelete() {
                // Deletes whichever desktop page is showing when the button is pressed.
                desktop.deletePage(desktop.getCurrentItem());
            }

            @Override
            public void onHome() {
                startActivity(new Intent(Home.this, ActivitySetDefaultLauncher.class));
            }

            @Override
            public void onLock() {
                // Flips the stored flag, and refresh makes the bar show the new state.
                LauncherSettings.getInstance().setLockScreenEnabled(!LauncherSettings.getInstance().isLockScreenEnabled());
                desktopOptionView.refresh();
            }
        });
        // After a restart of the process Home opens directly, without onboarding starting the
        // overlays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) LauncherManager.getInstance().start();

        ViewPager vpHome = findViewById(R.id.vpHome);
        // The pages are inflated against vpHome for their layout params without being attached.
        // The adapter gets them in the order slide menu, desktop, app library, so index 1 is the
        // desktop.
        slideMenuNew = (SlideMenu) getLayoutInflater().inflate(R.layout.activity_home_slide_menu, vpHome, false);
        clDesktop = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_home_desktop, vpHome, false);
        appLibrary = (AppLibrary) getLayoutInflater().inflate(R.layout.activity_home_app_library, vpHome, false);
        desktop = clDesktop.findViewById(R.id.desktop);
        dockNew = clDesktop.findViewById(R.id.dockNew);
        vpHome.setAdapter(new ViewsAdapter(Arrays.asList(slideMenuNew, clDesktop, appLibrary)));
        // Opens on the desktop, between the slide menu at 0 and the app library at 2.
        vpHome.setCurrentItem(1);

        // Runs after the pager setup because placing items needs desktop and dockNew, which are
        // found in the inflated desktop page.
        loadItems();
        // The clock is drawn once here in the format chosen by the stored 24-hour setting.
        statusBar.updateTimeAndStatus(CommonUtils.formatTime(System.currentTimeMillis(), LauncherSettings.getInstance().isUse24hTimeFormat() ? "kk:mm" : "hh:mm"),
                -1, "", 0, false, false, false);
        statusBar.updateBattery();
        statusBar.updateSignal();
        statusBar.updateHeadset();
    }

    /**
     * Shows the stored desktop, dock and slide-menu items, then, on the first run, gives every
     * listed app without a stored item a free cell: the dock first, then the desktop pages.
     * Cell metrics go to the Application once the first page is laid out; the slide menu and the
     * app library, sized by them, are filled after that.
     */
    private void loadItems() {
        ItemDatabase database = ItemDatabase.getInstance();
        for (Item item : database.getItems(EffectTypes.Position.Desktop)) {
            while (desktop.getPages().size() <= item.page) desktop.addPage();
            desktop.addItemToPage(item, item.page);
        }
        // With no stored desktop items there is still one page, which the posted code below reads
        // as page 0.
        if (desktop.getPages().isEmpty()) desktop.addPage();
        for (Item item : database.getItems(EffectTypes.Position.Dock)) {
            // Dock items use only x; each takes a 1x1 cell in row 0 of the dock's current page.
            dockNew.getCurrentPage().addViewToGrid(createItemView(item, true), item.x, 0, 1, 1);
        }
        // Runs once per installation because the flag is stored right after; later installs reach
        // placeApp through onAppAdded.
        if (!LauncherSettings.getInstance().isInitialized()) {
            // Iterates a copy of AppManager's list, so a change to that list during placement does
            // not disturb the loop.
            for (App app : new ArrayList<>(AppManager.getInstance(this).getApps())) {
                placeApp(app);
            }
            LauncherSettings.getInstance().setInitialized(true);
        }
        // desktop.post defers this until after the pending layout pass, when page 0 reports
        // measured cell sizes. The slide menu and the app library depend on those values, so they
        // are filled only here.
        desktop.post(() -> {
            CellContainer page = desktop.getPages().get(0);
            Application.getInstance().cellWidth = page.getCellWidth();
            Application.getInstance().cellHeight = page.getCellHeight();
            // One spacing value becomes all four paddings.
            int spacing = LauncherSettings.getInstance().computeColumnSpacing();
            Application.getInstance().paddingLeft = spacing;
            Application.getInstance().paddingRight = spacing;
            Application.getInstance().paddingTop = spacing;
            Application.getInstance().paddingBottom = spacing;
            for (Item item : ItemDatabase.getInstance().getItems(EffectTypes.Position.SlideMenu)) {
                // Each slide-menu item is appended at the current child count, which keeps the
                // stored order.
                slideMenuNew.getSmChild().addItem(item, slideMenuNew.getSmChild().getChildCount());
            }
            appLibrary.reload(true);
        });
    }

    /**
     * Stores and shows a new item for an app that has none yet, in the first free cell: the dock
     * first, then the desktop pages.
     */
    private void placeApp(App app) {
        // An app that already has an item, matched by its intent, is skipped. This keeps the
        // first-run loop and a later onAppAdded for the same app from creating a duplicate.
        if (ItemDatabase.getInstance().getAppItem(Item.toIntent(app)) != null) return;
        Item item = Item.newAppItem(app);
        // A free 1x1 cell on the dock comes first; the row is always 0 because the dock has a
        // single row of cells.
        Point free = dockNew.getCurrentPage().findFreeSpace(1, 1);
        if (free != null) {
            item.x = free.x;
            item.y = 0;
            // Dock items are stored with page 0 before their view is added to the grid.
            ItemDatabase.getInstance().saveItem(item, 0, EffectTypes.Position.Dock);
            dockNew.getCurrentPage().addViewToGrid(createItemView(item, true), item.x, 0, 1, 1);
        } else {
            // When the dock is full, placement and storage on the desktop pages are left to
            // desktop.addItem.
            desktop.addItem(item);
        }
    }

    /**
     * An installed app gets its place and shows in the app library.
     */
    public void onAppAdded(App app) {
        placeApp(app);
        appLibrary.reload(true);
    }

    /**
     * A removed package's items leave the database, the desktop, the dock and the app library.
     */
    public void onAppRemoved(String packageName) {
        // Every dock and desktop cell is scanned, so all APP items of the package are deleted,
        // including several activities of one package.
        for (View cell : getItemCells()) {
            Item item = (Item) cell.getTag();
            if (item.getType() == Item.Type.APP && packageName.equals(item.getPackageName())) {
                ItemDatabase.getInstance().deleteItem(item, true);
            }
        }
        // The views themselves are removed by onAppHidden, which drops every APP cell whose app
        // AppManager no longer lists.
        onAppHidden();
        appLibrary.reload(true);
    }

    /**
     * The icons and widgets of the dock and of every desktop page.
     */
    private List<View> getItemCells() {
        // Only the dock's current page and the desktop pages are included; slide-menu widgets
        // never appear here.
        List<View> cells = new ArrayList<>(dockNew.getCurrentPage().getAllCells());
        for (CellContainer page : desktop.getPages()) cells.addAll(page.getAllCells());
        return cells;
    }

    private App findApp(Item item) {
        // A match needs both package and class name; the search is a linear scan over a copy of
        // the app list and returns null when nothing matches.
        for (App app : new ArrayList<>(AppManager.getInstance(this).getApps())) {
            if (app.getPackageName().equals(item.getPackageName()) && app.getClassName().equals(item.getClassName()))
                return app;
        }
        return null;
    }

    private Drawable getItemIcon(Item item) {
        // APP items use the listed app's icon, SHORTCUT items the icon pack's shortcut icon, and
        // GROUP items the icon of their first member, found recursively. Any miss, such as an
        // unlisted app or an empty group, falls back to ic_android_default.
        Drawable icon = null;
        if (item.getType() == Item.Type.APP) {
            App app = findApp(item);
            if (app != null) icon = app.getIcon();
        } else if (item.getType() == Item.Type.SHORTCUT) {
            icon = IconPackManager.get().getShortcutIcon(item);
        } else if (item.getType() == Item.Type.GROUP && !item.items.isEmpty()) {
            icon = getItemIcon(item.items.get(0));
        }
        return icon != null ? icon : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_android_default, null);
    }

    /**
     * An AppItemView (dock or desktop icon size) or, for a widget, a WidgetContainer; both open
     * AppItemPopup on a long press.
     */
    public View createItemView(Item item, boolean inDock) {
        // Widgets skip bindAppItemView; both kinds then get the same click and long-press
        // handlers.
        if (item.getType() == Item.Type.WIDGET) {
            WidgetContainer view = new WidgetContainer(this, item);
            bindItemView(view);
            return view;
        }
        AppItemView view = new AppItemView(this);
        bindAppItemView(view, item, inDock);
        bindItemView(view);
        return view;
    }

    private void bindAppItemView(AppItemView view, Item item, boolean inDock) {
        // Dock icons use the scaled icon size and never show a label. Desktop icons use the
        // maximum size and show a label only when the setting allows it.
        view.setItem(item, getItemIcon(item),
                inDock ? LauncherSettings.getInstance().computeIconSizeScaled() : LauncherSettings.getInstance().getMaxIconSize(),
                !inDock && LauncherSettings.getInstance().isDesktopShowLabel());
    }

    public void bindItemView(View view) {
        // The item is read from the view's tag at click time rather than captured here, so a view
        // bound to another item later acts on that item.
        view.setOnClickListener(v -> {
            Item item = (Item) v.getTag();
            // Groups open in groupPopup, other items launch their intent, and an item with neither
            // does nothing.
            if (item.getType() == Item.Type.GROUP) {
                groupPopup.open(item);
            } else if (item.getIntent() != null) {
                try {
                    // A copy of the item's intent gets FLAG_ACTIVITY_NEW_TASK, so the stored
                    // intent is left unchanged. A failed launch, for example an
                    // ActivityNotFoundException, is only logged.
                    Intent intent = new Intent(item.getIntent());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.error("start item", e);
                }
            }
        });
        view.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no click follows it.
            AppItemPopup.showAppItemPopup(this, v, (Item) v.getTag(), null, false, true);
            return true;
        });
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Sets the desktop and dock icons wobbling and shows the options bar until back is pressed.
     */
    public void enterEditMode() {
        // Stops any running wobble first, so calling this twice never stacks two animators on one
        // cell.
        exitEditMode();
        for (View cell : getItemCells()) {
            // Each cell swings between -2 and 2 degrees, 120 ms each way, repeating until
            // exitEditMode cancels it.
            ObjectAnimator animator = ObjectAnimator.ofFloat(cell, View.ROTATION, -2f, 2f);
            animator.setDuration(120);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            editModeAnimators.add(animator);
        }
        desktopOptionView.refresh();
        desktopOptionView.setVisibility(View.VISIBLE);
    }

    private boolean exitEditMode() {
        // The bar is hidden on every call. The result is false when nothing was wobbling and true
        // after every animated cell is stopped.
        desktopOptionView.setVisibility(View.GONE);
        if (editModeAnimators.isEmpty()) return false;
        for (Animator animator : editModeAnimators) {
            animator.cancel();
            ((View) ((ObjectAnimator) animator).getTarget()).setRotation(0);
        }
        editModeAnimators.clear();
        return true;
    }

    /**
     * Opens the widget's configure screen, when its provider has one.
     */
    public void editWidget(int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // Unknown widget ids and providers without a configure activity return without doing
        // anything.
        if (info == null || info.configure == null) return;
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setComponent(info.configure);
        // The configure activity is told which widget id to edit, and a failure to start it is
        // only logged.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.error("editWidget", e);
        }
    }

    /**
     * Renames an app or shortcut: the item is saved, the app's list entry takes the new label and
     * the item's views are redrawn. Its icon button opens SelectIconActivity, whose pick is drawn
     * when it returns.
     */
    public void editItem(Item item) {
        // The rename callback stores the item with the Visible visibility ordinal, copies the
        // label to the matching app entry when one is listed, and redraws the item's views.
        GroupHelper.renameDialog(item, this, text -> {
            item.setLabel(text);
            ItemDatabase.getInstance().updateItem(item, EffectTypes.Visibility.Visible.ordinal());
            App app = findApp(item);
            if (app != null) app.resetEdit(text);
            updateItemView(item);
        }).setNeutralButton(R.string.select_icon, (dialog, which) -> {
            // Remembered so onActivityResult knows which item to redraw after the picker closes.
            iconEditItem = item;
            startActivityForResult(new Intent(this, SelectIconActivity.class)
                    .putExtra(SelectIconActivity.EXTRA_PACKAGE, item.getPackageName())
                    .putExtra(SelectIconActivity.EXTRA_CLASS, item.getClassName()), REQUEST_SELECT_ICON);
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectIconActivity sets no result, so resultCode is not checked. Any return, including
        // back or the default-icon choice, redraws the item.
        if (requestCode == REQUEST_SELECT_ICON && iconEditItem != null) {
            updateItemView(iconEditItem);
            iconEditItem = null;
        }
    }

    public void updateItemView(Item item) {
        // Cells are matched by item id, so an item without an id matches nothing. Each match is
        // rebound at dock size when its parent is the dock's current page, and at desktop size
        // otherwise.
        for (View cell : getItemCells()) {
            if (cell instanceof AppItemView && cell.getTag() instanceof Item && item.getId() != null
                    && item.getId().equals(((Item) cell.getTag()).getId())) {
                bindAppItemView((AppItemView) cell, item, cell.getParent() == dockNew.getCurrentPage());
            }
        }
    }

    public void deleteWidget(int appWidgetId) {
        // Only the host's widget id is freed here; stored items and views are not touched.
        if (appWidgetHost != null) appWidgetHost.deleteAppWidgetId(appWidgetId);
    }

    /**
     * Adds a bound app widget and stores it: at the end of the slide menu, or in the first free
     * area of the desktop pages.
     */
    public void addWidget(int appWidgetId, int spanX, int spanY, EffectTypes.Position position) {
        Item item = Item.newWidgetItem(appWidgetId, spanX, spanY);
        if (position == EffectTypes.Position.SlideMenu) {
            SMChild smChild = slideMenuNew.getSmChild();
            // Stored with the current child count as index, the same index the view is then added
            // at, so the stored order and the menu order agree.
            ItemDatabase.getInstance().saveItem(item, smChild.getChildCount(), position);
            smChild.addItem(item, smChild.getChildCount());
        } else {
            desktop.addItem(item);
        }
    }

    /**
     * Adds a bound app widget to a free area of the given desktop page and stores it.
     */
    public void addWidget(int appWidgetId, int spanX, int spanY, int page) {
        Item item = Item.newWidgetItem(appWidgetId, spanX, spanY);
        // Returns without adding or storing anything when the page has no free spanX by spanY
        // area. A page index outside the list throws IndexOutOfBoundsException.
        Point free = desktop.getPages().get(page).findFreeSpace(spanX, spanY);
        if (free == null) return;
        item.x = free.x;
        item.y = free.y;
        ItemDatabase.getInstance().saveItem(item, page, EffectTypes.Position.Desktop);
        desktop.addItemToPage(item, page);
    }

    /**
     * A hidden app leaves the app list; its icons go from every desktop page and the dock.
     */
    public void onAppHidden() {
        // Removes every APP cell whose app is no longer in AppManager's list, whether it was
        // hidden or uninstalled.
        for (View cell : getItemCells()) {
            Item item = (Item) cell.getTag();
            if (item.getType() == Item.Type.APP && findApp(item) == null) {
                ((ViewGroup) cell.getParent()).removeView(cell);
            }
        }
        // Dock and pages are refreshed once, after all removals are done.
        dockNew.updateDock();
        desktop.updatePages();
    }

    public void hideBlur() {
        // The old listener is dropped before cancel, so it is not notified of this cancel. The
        // view becomes GONE only when the new fade reaches its end.
        blurView.animate().setListener(null).cancel();
        blurView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                blurView.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * The panel covered the status bar; it is brought up to date again.
     */
    public void onControlCenterHidden() {
        statusBar.updateBattery();
        statusBar.updateSignal();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never leaves Home: it closes an open group popup, and
        // otherwise ends edit mode, which only hides the bar when nothing is wobbling.
        if (groupPopup.getVisibility() == View.VISIBLE) {
            groupPopup.close();
        } else {
            exitEditMode();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widgets receive updates only while Home is started.
        appWidgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A failure to stop listening is logged instead of breaking onStop.
        try {
            appWidgetHost.stopListening();
        } catch (Exception e) {
            Logger.error("stopListening", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // A style, pack or uninstall applied from the settings rebuilds the running Home.
        if (LauncherSettings.getInstance().isQueueRestart()) {
            // The flag is cleared before the reset, so one queued restart runs only once.
            LauncherSettings.getInstance().setQueueRestart(false);
            LauncherManager.getInstance().reset();
        }
        // Full screen hides the navigation bar too, as the theme picker's preview shows.
        getWindow().getDecorView().setSystemUiVisibility(LauncherSettings.getInstance().isDesktopFullscreen()
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        // The stored effect index picks an entry of EffectTypes.TYPES, and it is applied on every
        // resume so a setting changed elsewhere shows on return.
        desktop.setEffect(EffectTypes.TYPES[LauncherSettings.getInstance().getEffectDesktop()].getType());
        // Back from the default-launcher prompt, the options bar shows the answer.
        if (desktopOptionView.getVisibility() == View.VISIBLE) desktopOptionView.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }
}
