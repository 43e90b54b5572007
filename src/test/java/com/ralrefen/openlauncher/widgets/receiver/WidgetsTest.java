/*
 * Drives the battery, photo and weather widget providers under Robolectric. Each test binds widget
 * ids to a provider and layout in the shadow AppWidgetManager, then triggers a redraw by a
 * broadcast or by an update intent. It then reads the views built from what the provider pushed
 * and clicks them to see which activity starts. The main looper is advanced by hand, so each step
 * that posts work is followed by idle() or a longer idleFor. Media answers MediaStore image
 * queries, so the photo test controls which image is newest.
 */
package com.ralrefen.openlauncher.widgets.receiver;

import static com.ralrefen.openlauncher.TestUtil.resolvable;
import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static com.ralrefen.openlauncher.TestUtil.widgetProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.WeatherActivity;
import com.ralrefen.openlauncher.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.popup.EffectTypes;
import app.popup.ItemDatabase;
import app.popup.LauncherSettings;

/**
 * The battery, photo and weather home-screen widgets as Application draws them, and where a
 * tap on each leads.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    private AppWidgetManager manager;

    @Before
    public void setUp() {
        app = Application.getInstance();
        manager = AppWidgetManager.getInstance(app);
        // Both singletons are static and outlive a single test, so clearing them stops one test's
        // settings or Home activity from leaking into the next.
        LauncherSettings.instance = null;
        Home.instance = null;
    }

    private void place(int id, Class<?> provider, int layout) {
        // getViewFor(id) later returns the view Robolectric builds from whatever the provider
        // pushes for this id.
        shadowOf(manager).addBoundWidget(id, widgetProvider(provider, layout));
    }

    /**
     * What the system sends a provider when its widget is placed.
     */
    private void update(AppWidgetProvider provider, int id) {
        // AppWidgetProvider.onReceive turns this action into onUpdate for the listed ids.
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        idle();
    }

    private static void idle() {
        // Runs only tasks due within 100 ms of looper time; longer delays need their own idleFor,
        // as the photo test shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(int id, int viewId) {
        View view = shadowOf(manager).getViewFor(id);
        // Returns null until the id has a view, so waitFor can poll it before the first redraw
        // without failing.
        return view == null ? null : ((TextView) view.findViewById(viewId)).getText().toString();
    }

    private Intent tap(int id, int viewId) {
        // The click fires the view's pending intent; the activity it started is read after idling,
        // and is null if none was started.
        shadowOf(manager).getViewFor(id).findViewById(viewId).performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void batteryBroadcastRedrawsEveryBatteryWidget() {
        resolvable(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
        place(3, Battery11Provider.class, R.layout.widget_view_battery11);
        place(4, Battery22Provider.class, R.layout.widget_view_battery22);

        // Neither id got an update intent, so this one broadcast alone must redraw both the 1x1
        // and the 2x2.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 81)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        waitFor(() -> "81%".equals(text(3, R.id.widget_view_battery_tvPercent)) && "81%".equals(text(4, R.id.widget_view_battery_tvPercent)));
        // STATUS_CHARGING is what makes the thunder icon visible on the 2x2.
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(4).findViewById(R.id.widget_view_battery_ivThunder).getVisibility());

        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(3, R.id.widget_view_battery_all).getAction());
    }

    @Test
    public void photoWidgetShowsTheChosenImage() {
        // Media lists image 11 as the only and newest image, while the widget is set to image 5
        // below, so the opened list shows which one the widget loads.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        List<String> opened = new ArrayList<>();
        for (String image : new String[]{"5", "11"}) {
            // Each supplier records its id whenever that image's URI is opened and returns a fresh
            // PNG stream.
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), () -> {
                opened.add(image);
                return png();
            });
        }
        place(6, Photo22Provider.class, R.layout.widget_view_photo);
        Item widget = Item.newWidgetItem(6, 2, 2);
        widget.x = 0;
        widget.y = 0;
        // Saved at cell (0,0) of desktop page 0, so Home shows the widget there before any update.
        ItemDatabase.getInstance().saveItem(widget, 0, EffectTypes.Position.Desktop);
        LauncherSettings.getInstance().setWidgetPhotoNew(6, 5);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
        // Kept to prove that the cell's view is replaced, not changed in place, after the update.
        View before = home.desktop.getPages().get(0).findViewAt(new Point(0, 0));

        update(new Photo22Provider(), 6);
        waitFor(() -> ((ImageView) shadowOf(manager).getViewFor(6).findViewById(R.id.widget_view_photo_iv)).getDrawable() != null);
        // Only 5 was opened: the chosen image, never the newest 11.
        assertEquals("[5]", opened.toString());
        // the launcher's own view of it is built again 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View after = home.desktop.getPages().get(0).findViewAt(new Point(0, 0));
        assertNotSame(before, after);
        // The new view's Item still carries widget id 6.
        assertEquals(6, ((Item) after.getTag()).widgetValue);

        Intent view = tap(6, R.id.widget_view_photo_iv);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping opens the chosen image, which is EXTERNAL_CONTENT_URI with 5 appended.
        assertEquals("content://media/external/images/media/5", view.getDataString());
    }

    @Test
    public void weatherWidgetsShowLocationOnesCachedWeather() throws Exception {
        // Cached current weather for location 1, written before any provider runs; no forecast
        // file is written.
        File file = new File(app.getFilesDir(), "txt/currentData_1.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"name\":\"Hanoi\",\"weather\":[{\"id\":800,\"description\":\"clear sky\",\"icon\":\"01d\"}],"
                + "\"main\":{\"temp\":21.4,\"temp_min\":18,\"temp_max\":25}}").getBytes(StandardCharsets.UTF_8));
        place(11, Weather11Provider.class, R.layout.widget_view_weather11);
        place(12, Weather21Provider.class, R.layout.widget_view_weather21);

        update(new Weather11Provider(), 11);
        // These are read right after update(), with no polling. The values show the formatting:
        // temp 21.4 gives 21°, "clear sky" becomes "Clear sky", and temp_max 25 with temp_min 18
        // gives H:25° L:18°.
        assertEquals("Hanoi", text(11, R.id.widget_view_weather_tvLocation));
        assertEquals("21\u00B0", text(11, R.id.widget_view_weather_tvTemp));
        assertEquals("Clear sky", text(11, R.id.widget_view_weather_tvStatus));
        assertEquals("H:25\u00B0 L:18\u00B0", text(11, R.id.widget_view_weather_tvMaxMin));
        assertEquals(WeatherActivity.class.getName(), tap(11, R.id.widget_view_weather_all).getComponent().getClassName());

        // the 2x1 also needs the cached forecast
        update(new Weather21Provider(), 12);
        // So tvNoData is shown and the content group is gone, even though current weather is
        // cached.
        assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(12).findViewById(R.id.widget_view_weather_tvNoData).getVisibility());
        assertEquals(View.GONE, shadowOf(manager).getViewFor(12).findViewById(R.id.widget_view_weather_content).getVisibility());
    }

    private static InputStream png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes an all-black 8x8 RGB image; each call returns a new stream positioned at its
            // start.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            // Wrapped because png() is called from a Supplier lambda, which cannot throw checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * MediaStore's image list: row 11 is the newest.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the images collection URI gets a row; a single image's URI such as .../media/5
            // gets an empty cursor.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) return cursor;
            Object[] row = new Object[projection.length];
            // Every projected column is filled, _ID with 11 and any other with the string "1", so
            // the row fits whatever projection the caller asks for.
            for (int i = 0; i < row.length; i++) row[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? 11L : "1";
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are ignored: insert returns null, and delete and update report no rows changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
