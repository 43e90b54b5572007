/*
 * Drives the launcher's Home activity under Robolectric. It long-presses desktop, dock, app
 * library and slide-menu views, then checks the rows AppItemPopup lists and what each row does to
 * the views, to ItemDatabase and to started intents. setUp installs a fake Mail package, refreshes
 * AppManager and clears the static state, and each test then builds Home. open() long-presses a
 * view, lays out the popup's RecyclerView so its holders exist and returns the row titles. click()
 * taps one row by title and checks the popup is gone. The main looper is idled after each action
 * so posted work finishes before the assertions.
 */
package app.popup;

import static com.ralrefen.openlauncher.TestUtil.installApp;
import static com.ralrefen.openlauncher.TestUtil.resolvable;
import static com.ralrefen.openlauncher.TestUtil.widgetProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.SelectIconActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemView;
import com.ralrefen.openlauncher.widget.CellContainer;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A long press on a desktop item opens AppItemPopup; each row acts on the desktop and the
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class AppItemPopupTest {
    private static final String PKG = "com.example.mail";
    private Context context;
    private Home home;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both are static and would otherwise survive from the previous test: a stale settings
        // object or a leftover popup.
        LauncherSettings.instance = null;
        AppItemPopup.popupWindow = null;
        // The package must be installed before refresh(), so AppManager lists Mail and Home places
        // a cell labelled Mail.
        installApp(PKG, PKG + ".Main", "Mail");
        AppManager.getInstance(context).refresh();
    }

    private void startHome() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs the main looper's tasks due within the next second, including delayed posts, before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<View> cells() {
        // Holds the dock's current page first, then every desktop page. The app library and slide
        // menu are not included, so an item taken off the desktop makes cell() return null.
        List<View> cells = new ArrayList<>(home.dockNew.getCurrentPage().getAllCells());
        for (CellContainer page : home.desktop.getPages()) cells.addAll(page.getAllCells());
        return cells;
    }

    private View cell(String label) {
        for (View cell : cells()) {
            // The first match wins. Widget containers are skipped, and group cells count because
            // they are AppItemViews with a label.
            if (cell instanceof AppItemView && label.equals(((AppItemView) cell).getLabel())) return cell;
        }
        return null;
    }

    /**
     * Long-presses the view and answers the titles of the popup's rows.
     */
    private List<String> open(View view) {
        assertTrue(view.performLongClick());
        idle();
        assertTrue(AppItemPopup.popupWindow.isShowing());
        RecyclerView list = AppItemPopup.popupWindow.getContentView().findViewById(R.id.popup_window_app_item_rcView);
        // RecyclerView creates view holders only during layout. Measuring to a 600 px width with
        // up to 2000 px of height, then laying out, gives every row a holder that
        // findViewHolderForAdapterPosition can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.popup_window_app_item_row_tv)).getText().toString());
        }
        return titles;
    }

    private void click(List<String> titles, String title) {
        RecyclerView list = AppItemPopup.popupWindow.getContentView().findViewById(R.id.popup_window_app_item_rcView);
        int index = titles.indexOf(title);
        // Reports the titles actually offered, instead of failing later with a null holder.
        if (index < 0) fail(title + " not in " + titles);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
        // Every row's action is expected to dismiss the popup and clear the static field.
        assertNull(AppItemPopup.popupWindow);
    }

    private Intent nextStarted() {
        // Removes and returns the oldest recorded activity start, so each call uses up one start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void appRowsEditModeAppInfoEditAndShare() {
        startHome();
        View mail = cell("Mail");
        List<String> rows = open(mail);
        // The full set and order of rows for an installed app on the desktop.
        assertEquals(Arrays.asList("Edit Home Screen", "Edit", "App info", "Share", "Hide app", "Remove"), rows);
        click(rows, "Edit Home Screen");
        // Entering edit mode rotates the cell, so a nonzero rotation shows the row took effect.
        assertNotEquals(0f, mail.getRotation());

        // the details screen starts only where something answers it
        resolvable(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + PKG)));
        click(open(mail), "App info");
        Intent started = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals(Uri.parse("package:" + PKG), started.getData());

        click(open(mail), "Edit");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's text field has no known id here, so it is found by walking the dialog's
        // views.
        findEditText(dialog.getWindow().getDecorView()).setText("Post");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Post", ((AppItemView) mail).getLabel());
        // The rename must reach the view and also the stored item, which is looked up by the
        // cell's launch intent.
        assertEquals("Post", ItemDatabase.getInstance().getAppItem(((Item) mail.getTag()).getIntent()).getLabel());

        // the editor's icon button picks the icon in SelectIconActivity, and Home draws it
        Drawable before = ((AppItemView) mail).getIcon();
        click(open(mail), "Edit");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // Home starts the picker for a result. The test runs that intent as its own activity and
        // taps the first icon.
        Intent select = shadowOf(home).getNextStartedActivityForResult().intent;
        SelectIconActivity picker = Robolectric.buildActivity(SelectIconActivity.class, select).setup().get();
        RecyclerView icons = picker.findViewById(R.id.select_icon_rcView);
        // measure(0, 0) leaves both directions unspecified. The explicit layout bounds give the
        // grid room, so the first holder exists.
        icons.measure(0, 0);
        icons.layout(0, 0, 1000, 2000);
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap has already stored the custom icon, so Home redraws from storage even though the
        // result is RESULT_CANCELED.
        shadowOf(home).receiveResult(select, Activity.RESULT_CANCELED, null);
        // The icon key is the package and the class name joined by an underscore.
        assertNotNull(ActivityHelper.getCustomIcon(context, PKG + "_" + PKG + ".Main"));
        // assertNotSame compares identity, so this proves a new Drawable object was set on the
        // view.
        assertNotSame(before, ((AppItemView) mail).getIcon());

        click(open(mail), "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void removeDialogCancelsDeletesOrRemovesAndTheLibraryAddsBack() {
        startHome();
        Item item = (Item) cell("Mail").getTag();

        // The same dialog is opened three times. Cancel keeps everything; Delete starts an
        // uninstall request; Remove takes the cell off the desktop.
        click(open(cell("Mail")), "Remove");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvCancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNotNull(cell("Mail"));

        click(open(cell("Mail")), "Remove");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        idle();
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + PKG, delete.getDataString());
        // The cell stays because the uninstall intent is only started, not carried out.
        assertNotNull(cell("Mail"));

        click(open(cell("Mail")), "Remove");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRemove).performClick();
        idle();
        assertNull(cell("Mail"));
        // Remove changes the item's state to Visibility.Delete and does not delete the row.
        assertEquals(EffectTypes.Visibility.Delete, ItemDatabase.getInstance().getItemState(item));

        // from the app library the popup offers to put it back
        View inLibrary = null;
        // The library is not part of cells(), so it is searched here by label, with every library
        // cell cast to AppItemView.
        CellContainer library = home.appLibrary.findViewById(R.id.appLibrary_cells);
        for (View view : library.getAllCells()) {
            if ("Mail".equals(((AppItemView) view).getLabel())) inLibrary = view;
        }
        List<String> rows = open(inLibrary);
        // The library's popup has no Edit Home Screen row and offers Add to Home Screen instead.
        assertFalse(rows.contains("Edit Home Screen"));
        click(rows, "Add to Home Screen");
        assertNotNull(cell("Mail"));
        assertEquals(EffectTypes.Visibility.Visible, ItemDatabase.getInstance().getItemState(item));
        // stored() sees only visible desktop rows, so finding the item proves it is back on the
        // desktop.
        assertNotNull(stored(item.getId()));
    }

    @Test
    public void hideAppAfterConfirm() {
        startHome();
        Item item = (Item) cell("Mail").getTag();
        click(open(cell("Mail")), "Hide app");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the cell stays.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(cell("Mail"));

        click(open(cell("Mail")), "Hide app");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(cell("Mail"));
        assertEquals(EffectTypes.Visibility.Gone, ItemDatabase.getInstance().getItemState(item));
        assertNull(AppManager.getInstance(context).findApp(PKG));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(context.getString(R.string.app_name)));
    }

    @Test
    public void groupRenameAndShortcutRemove() {
        // Items are saved before Home starts so it loads them: a group named Work holding one web
        // shortcut at (0,0), and a loose shortcut at (1,0), both on page 0.
        Item group = new Item(Item.Type.GROUP);
        group.setLabel("Work");
        group.x = 0;
        group.y = 0;
        group.items.add(shortcut("https://example.com", "Site"));
        ItemDatabase.getInstance().saveItem(group, 0, EffectTypes.Position.Desktop);
        Item shortcut = shortcut("https://example.org", "Org");
        shortcut.x = 1;
        shortcut.y = 0;
        ItemDatabase.getInstance().saveItem(shortcut, 0, EffectTypes.Position.Desktop);
        startHome();

        List<String> rows = open(cell("Work"));
        // A group's popup has Close in place of the app rows, and Close only dismisses it.
        assertEquals(Arrays.asList("Edit Home Screen", "Edit", "Close"), rows);
        click(rows, "Close");
        click(open(cell("Work")), "Edit");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText editText = findEditText(dialog.getWindow().getDecorView());
        assertEquals("Work", editText.getText().toString());
        editText.setText("Games");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The rename is checked in the database through stored() and on screen under the new
        // label.
        assertEquals("Games", stored(group.getId()).getLabel());
        assertNotNull(cell("Games"));

        rows = open(cell("Org"));
        // A shortcut has no app info, share or hide rows. Its Remove acts at once with no dialog,
        // unlike an app's.
        assertEquals(Arrays.asList("Edit Home Screen", "Edit", "Remove"), rows);
        click(rows, "Remove");
        assertNull(cell("Org"));
        // Unlike an app's removal, the shortcut's row is gone from the visible desktop rows.
        assertNull(stored(shortcut.getId()));
        assertEquals(context.getString(R.string.shortcut_dialog_delete_success), ShadowToast.getTextOfLatestToast());
    }

    private static Item shortcut(String url, String label) {
        // A SHORTCUT item is a VIEW intent on the URL; its position is left to the caller.
        Item item = new Item(Item.Type.SHORTCUT);
        item.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        item.setLabel(label);
        return item;
    }

    /**
     * The visible desktop row of that id, as the database reads it back.
     */
    private static Item stored(Integer id) {
        for (Item item : ItemDatabase.getInstance().getItems(EffectTypes.Position.Desktop)) {
            // Ids are boxed Integers, so equals is needed; == would compare objects outside the
            // small cached range.
            if (item.getId().equals(id)) return item;
        }
        return null;
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null when the tree
     * has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void widgetRowsEditWidgetAndRemove() {
        // Two bound widgets share one provider info that names a configure activity. Id 9 sits on
        // the desktop at (0,0) with a 2x2 span, and id 10 sits in the slide menu with a 4x2 span.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = widgetProvider(Photo22Provider.class, R.layout.widget_view_photo);
        info.configure = new ComponentName(context, "com.example.Configure");
        shadowOf(manager).addBoundWidget(9, info);
        Item widget = Item.newWidgetItem(9, 2, 2);
        widget.x = 0;
        widget.y = 0;
        ItemDatabase.getInstance().saveItem(widget, 0, EffectTypes.Position.Desktop);
        shadowOf(manager).addBoundWidget(10, info);
        Item inMenu = Item.newWidgetItem(10, 4, 2);
        ItemDatabase.getInstance().saveItem(inMenu, 0, EffectTypes.Position.SlideMenu);
        startHome();
        View view = null;
        // Keeps the last WidgetContainer found. Only the desktop widget is among the cells,
        // because the slide menu is not searched.
        for (View cell : cells()) if (cell instanceof WidgetContainer) view = cell;

        List<String> rows = open(view);
        assertEquals(Arrays.asList("Edit Home Screen", "Edit widget", "Remove"), rows);
        click(rows, "Edit widget");
        Intent configure = nextStarted();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
        assertEquals(info.configure, configure.getComponent());
        // The configure intent must carry widget id 9; the default 0 would show the extra was
        // missing.
        assertEquals(9, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        click(open(view), "Remove");
        // Removal drops both the view and the stored row, with no dialog.
        assertFalse(cells().contains(view));
        assertNull(stored(widget.getId()));
        assertEquals(context.getString(R.string.widget_delete_success), ShadowToast.getTextOfLatestToast());

        // one in the slide menu leaves the menu
        click(open(home.slideMenuNew.getSmChild().getChildAt(0)), "Remove");
        // The menu must hold no child views and no stored slide-menu rows.
        assertEquals(0, home.slideMenuNew.getSmChild().getChildCount());
        assertTrue(ItemDatabase.getInstance().getItems(EffectTypes.Position.SlideMenu).isEmpty());
    }
}
