/*
 * Tests the weather screens against a local WeatherServer that records each request as a path plus
 * query string. setUp starts it, points both weather host properties at it and grants location
 * permission; tests that need requests to fail repoint the properties. Most tests save two places,
 * read each FragmentWeather page through pages, and use waitFor until the pages are loaded or
 * count shows the expected requests for a path, while last gives the newest such request for
 * checking its units.
 */
package com.ralrefen.openlauncher.activity;

import static com.ralrefen.openlauncher.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.settings.SettingsWeather;
import com.ralrefen.openlauncher.adapter.AdapterLocationWeather;
import com.ralrefen.openlauncher.fragment.FragmentWeather;
import com.ralrefen.openlauncher.model.LocationWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.popup.LauncherSettings;
import stubs.WeatherServer;

/**
 * Weather pages, saved locations, city search and weather settings against the weather server's
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Its requests list is read here while the server may add to it, so every reader locks it.
     */
    private WeatherServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Cleared so the units and force-update flags start fresh in every test.
        LauncherSettings.instance = null;
        server = WeatherServer.start(0);
        pointAt(server.host());
        // Both location permissions granted, so the weather screen goes on to load; one test
        // denies fine location again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("launcher.openweathermap.host");
        // Both properties are cleared, including when a test repointed them.
        System.clearProperty("launcher.weather.host");
    }

    /**
     * Sets both host properties to the same host, one for each weather service the code reaches.
     */
    private static void pointAt(String host) {
        System.setProperty("launcher.openweathermap.host", host);
        System.setProperty("launcher.weather.host", host);
    }

    private static void savePlaces() {
        // Place id 1 is saved with an empty name, which the test expects to be filled from the
        // server; the Paris entry has its own name.
        Application.getInstance().database.saveLocation(new LocationWeather("1", "", "21.0285", "105.8542", ""));
        Application.getInstance().database.saveLocation(new LocationWeather("Paris-Ile-de-France-FR", "Paris", "48.8566", "2.3522", "Paris, Ile-de-France, FR"));
    }

    /**
     * Only fragments with a view count, so pages not yet created are left out.
     */
    private static List<View> pages(WeatherActivity activity) {
        List<View> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentWeather && f.getView() != null) pages.add(f.getView());
        }
        return pages;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A page counts as loaded when its temperature and air quality text are shown and its daily
     * list has at least one row.
     */
    private static boolean loaded(View page) {
        RecyclerView daily = page.findViewById(R.id.activity_weather_detail_rcDaily);
        return !text(page, R.id.activity_weather_detail_tvTemp).isEmpty() && !text(page, R.id.air_tvContent).isEmpty()
                && daily.getAdapter() != null && daily.getAdapter().getItemCount() > 0;
    }

    /**
     * Counts requests for exactly this path: the added question mark keeps /data/2.5/forecast from
     * also matching /data/2.5/forecast/daily?... requests.
     */
    private int count(String path) {
        int n = 0;
        synchronized (server.requests) {
            for (String r : server.requests) if (r.startsWith(path + "?")) n++;
        }
        return n;
    }

    /**
     * Newest request in arrival order for this exact path, or null when none came.
     */
    private String last(String path) {
        String last = null;
        synchronized (server.requests) {
            for (String r : server.requests) if (r.startsWith(path + "?")) last = r;
        }
        return last;
    }

    @Test
    public void pagesShowCurrentHourlyDailyAndAirOfEachSavedPlace() {
        savePlaces();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Both pages must exist and both be loaded before any text is read.
        waitFor(() -> pages(activity).size() == 2 && loaded(pages(activity).get(0)) && loaded(pages(activity).get(1)));

        List<String> names = new ArrayList<>();
        for (View page : pages(activity)) {
            names.add(text(page, R.id.activity_weather_detail_tvLocation));
            assertTrue(text(page, R.id.activity_weather_detail_tvTemp).endsWith("°"));
            assertTrue(text(page, R.id.activity_weather_detail_tvMaxMin).startsWith("H:"));
            // the server's 40 three-hour steps, after the current conditions if these came first; 8 days asked
            int hours = ((RecyclerView) page.findViewById(R.id.activity_weather_detail_rcHourly)).getAdapter().getItemCount();
            assertTrue(hours == 40 || hours == 41);
            assertEquals(8, ((RecyclerView) page.findViewById(R.id.activity_weather_detail_rcDaily)).getAdapter().getItemCount());
            int aqi = Integer.parseInt(text(page, R.id.air_tvContent));
            // The air quality index is read as a whole number from 1 to 5.
            assertTrue(aqi >= 1 && aqi <= 5);
            assertTrue(!text(page, R.id.air_tvMsg).isEmpty());
        }
        // location "1" takes the server's name for the place; a saved one keeps its own
        assertTrue(names.contains("Hanoi"));
        assertTrue(names.contains("Paris"));
        // The name from the server is saved back into the database under id 1.
        assertEquals("Hanoi", Application.getInstance().database.getLocation("1").getName());
        // With two pages the pager indicator shows; with one, as in the auto-detect test, it is
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pagerIndicator).getVisibility());
    }

    @Test
    public void pullingDownAPageLoadsItsWeatherAgain() throws Exception {
        savePlaces();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> pages(activity).size() == 2 && loaded(pages(activity).get(0)));
        View swipe = pages(activity).get(0).findViewById(R.id.activity_weather_swipe);
        // One current-weather request per saved place before the pull, so the count starts at 2.
        waitFor(() -> count("/data/2.5/weather") == 2);

        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // A touch is pressed at the page's middle at y 10 and moved down to y 900 in 30-pixel
        // steps, all events sharing the down time t.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        ShadowLooper.idleMainLooper();
        // The looper run lets the layout enter the refreshing state before it is checked.
        assertTrue(((SwipeRefreshLayout) swipe).isRefreshing());
        // Robolectric draws no frames, so the spinner's settle animation, whose end tells the
        // page's listener, is ended here
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < ((SwipeRefreshLayout) swipe).getChildCount(); i++) {
            View child = ((SwipeRefreshLayout) swipe).getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) end.invoke(child);
        }

        // Only the pulled page loads again: current weather and daily forecast each go from 2
        // requests to 3.
        waitFor(() -> count("/data/2.5/weather") == 3 && count("/data/2.5/forecast/daily") == 3);
    }

    @Test
    public void anUnreachableServerShowsTheErrorDialog() {
        // Nothing answers at this host, so every request fails once the activity starts.
        pointAt("http://127.0.0.1:1");
        savePlaces();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.weather_detail_dialog_error_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The error dialog leaves the activity open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void autoDetectTakesThePlaceOfTheLocationManager() {
        // A GPS fix is simulated before the activity starts; no places are saved, so location 1 is
        // built from this fix.
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.68);
        tokyo.setLongitude(139.65);
        tokyo.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(tokyo);

        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> pages(activity).size() == 1 && loaded(pages(activity).get(0)));

        LocationWeather auto = Application.getInstance().database.getLocation("1");
        // The coordinates are stored as the strings given, and the server's name for the place,
        // Tokyo, heads the page.
        assertEquals("35.68", auto.getLatitude());
        assertEquals("139.65", auto.getLongitude());
        assertEquals("Tokyo", text(pages(activity).get(0), R.id.activity_weather_detail_tvLocation));
        assertEquals(View.GONE, activity.findViewById(R.id.pagerIndicator).getVisibility());
    }

    @Test
    public void settingsChangeTheUnitsAsked() {
        savePlaces();
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        waitFor(() -> count("/data/2.5/weather") == 2);
        // Metric units are asked for until the settings change.
        assertTrue(last("/data/2.5/weather").contains("units=metric"));

        weather.findViewById(R.id.ivSettings).performClick();
        // Settings opens for a result; its intent builds SettingsWeather, where picking imperial
        // stores unit 1 and sets RESULT_OK.
        Intent started = shadowOf(weather).getNextStartedActivityForResult().intent;
        SettingsWeather settings = Robolectric.buildActivity(SettingsWeather.class, started).setup().get();
        settings.findViewById(R.id.settings_weather_imperial).performClick();
        assertEquals(1, LauncherSettings.getInstance().getWeatherUnits());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Handing the result back makes the weather screen load again, at least two more current
        // and forecast requests each, the newest in imperial units.
        shadowOf(weather).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> count("/data/2.5/weather") >= 4 && count("/data/2.5/forecast") >= 4);
        assertTrue(last("/data/2.5/weather").contains("units=imperial"));
        assertTrue(last("/data/2.5/forecast").contains("units=imperial"));
    }

    @Test
    public void theMinuteTickRefreshesTheSavedPlacesWhenSettingsForceIt() {
        savePlaces();
        // Picking imperial while the weather screen is closed sets the force-update flag.
        SettingsWeather settings = Robolectric.buildActivity(SettingsWeather.class).setup().get();
        settings.findViewById(R.id.settings_weather_imperial).performClick();
        assertTrue(LauncherSettings.getInstance().isWeatherForceUpdate());
        // The tick alone must refresh both saved places, one request of each kind per place, and
        // clear the flag.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> count("/data/2.5/weather") == 2 && count("/data/2.5/forecast") == 2);
        assertTrue(last("/data/2.5/weather").contains("units=imperial"));
        assertTrue(!LauncherSettings.getInstance().isWeatherForceUpdate());
    }

    @Test
    public void aSearchFindsACityAndPickingItAddsIt() {
        WeatherLocationActivity list = Robolectric.buildActivity(WeatherLocationActivity.class).setup().get();
        // The place list opens the search for a result; the search is made visible below so its
        // result rows are laid out.
        list.findViewById(R.id.llSearch).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;

        WeatherSearchLocation search = Robolectric.buildActivity(WeatherSearchLocation.class, started).setup().visible().get();
        EditText et = search.findViewById(R.id.activity_search_location_et);
        et.setText("oslo");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.activity_search_location_rcView);
        // Both the adapter count and a laid-out child are awaited, since that row is clicked next.
        waitFor(() -> results.getAdapter().getItemCount() == 1 && results.getChildCount() == 1);
        assertEquals("Oslo", text(results.getChildAt(0), R.id.item_search_location_tvName));
        results.getChildAt(0).performClick();
        assertTrue(search.isFinishing());

        // The search's result goes back to the list, which must save the city under the id
        // Oslo-Oslo-NO and show two rows.
        shadowOf(list).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        LocationWeather added = Application.getInstance().database.getLocation("Oslo-Oslo-NO");
        assertEquals("59.9139", added.getLatitude());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.activity_weather_location_rcView)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedSearchShowsNoData() {
        // With no server answering, the search fails: the no-data text shows and the progress bar
        // is hidden.
        pointAt("http://127.0.0.1:1");
        WeatherSearchLocation search = Robolectric.buildActivity(WeatherSearchLocation.class).setup().get();
        EditText et = search.findViewById(R.id.activity_search_location_et);
        et.setText("oslo");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.activity_search_location_tvNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.activity_search_location_pb).getVisibility());
    }

    @Test
    public void aRowSwipedAwayIsGoneFromTheDatabase() {
        savePlaces();
        WeatherLocationActivity list = Robolectric.buildActivity(WeatherLocationActivity.class).setup().visible().get();
        RecyclerView rc = list.findViewById(R.id.activity_weather_location_rcView);
        waitFor(() -> rc.getChildCount() == 2);

        // a row swiped while a full refresh is pending has no place in the list: nothing goes
        RecyclerView.ViewHolder pending = rc.getChildViewHolder(rc.getChildAt(0));
        // After notifyDataSetChanged the holder has no adapter position until the next layout, so
        // removeItem finds no row and the count stays 2.
        rc.getAdapter().notifyDataSetChanged();
        ((AdapterLocationWeather) rc.getAdapter()).removeItem(pending);
        assertEquals(2, rc.getAdapter().getItemCount());
        // The looper run lays the list out again so the rows have positions before the swipe.
        ShadowLooper.idleMainLooper();

        // The second row, Paris, is swiped right from x 10 to 600 at its vertical middle; two
        // seconds of looper time let the swipe animation finish.
        View row = rc.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 30; x <= 600; x += 30) {
            rc.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 600, y, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        waitFor(() -> rc.getAdapter().getItemCount() == 1);
        assertNull(Application.getInstance().database.getLocation("Paris-Ile-de-France-FR"));
        assertEquals(1, Application.getInstance().database.getLocations().size());
    }

    @Test
    public void withoutLocationPermissionADialogAsksAndDisagreeCloses() {
        // Only fine location is denied again while coarse stays granted, and the activity still
        // asks with a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.slide_menu_weather_permission_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing disagree finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingASavedPlaceOpensItsPage() {
        savePlaces();
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The location icon opens the place list for a result.
        weather.findViewById(R.id.ivLocation).performClick();
        Intent started = shadowOf(weather).getNextStartedActivityForResult().intent;
        WeatherLocationActivity list = Robolectric.buildActivity(WeatherLocationActivity.class, started).setup().visible().get();
        RecyclerView rc = list.findViewById(R.id.activity_weather_location_rcView);
        waitFor(() -> rc.getChildCount() == 2);
        // Tapping the second row picks it and finishes the list; its result must move the pager to
        // page 1 and set the force-update flag.
        rc.getChildAt(1).performClick();
        assertTrue(list.isFinishing());

        shadowOf(weather).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(1, weather.viewPager.getCurrentItem());
        assertTrue(LauncherSettings.getInstance().isWeatherForceUpdate());
    }
}
