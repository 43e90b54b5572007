/*
 * Checks LauncherSettings icon sizing, touch-action names, one-shot hints, dark mode and effect
 * bounds under Robolectric. Screen qualifiers fix the pixel sizes, so the sums in the comments
 * hold. setUp clears the static instance before getInstance, so each test gets a fresh object.
 * Stored values still persist within a test, even across a second getInstance.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.launcher.launcher2022.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import base.BaseApplication;

/**
 * LauncherSettings as the launcher uses it, on a 1080 x 2400 px screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class LauncherSettingsTest {
    private LauncherSettings settings;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the singleton outlives a test's Application: bind it to this one
        LauncherSettings.instance = null;
        settings = LauncherSettings.getInstance();
    }

    @Test
    public void iconSizeAndColumnSpacingFollowScreenWidth() {
        // 360dp at xxhdpi (3x) gives 1080 px.
        assertEquals(1080, BaseApplication.getInstance().getScreenWidth());
        settings.setDesktopColumns(4);
        // 1080 / 4 / 2 * 120 / 100 = 162, and (1080 - 4 * 162) / 5 / 2 = 43
        assertEquals(162, settings.getMaxIconSize());
        assertEquals(43, settings.computeColumnSpacing());
        assertEquals(35, settings.getIconPadding());
        assertEquals(150, settings.getSmallIconSize());

        // At percent 100 the maximum is the plain half-column width, without the 120 percent scale
        // used above.
        settings.setPercentIconSize(100);
        settings.setDesktopColumns(5);
        // 1080 / 5 / 2 = 108, and (1080 - 5 * 108) / 6 / 2 = 45
        assertEquals(108, settings.getMaxIconSize());
        assertEquals(45, settings.computeColumnSpacing());
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-xxhdpi")
    public void rowsCapIconSizeOnShortScreen() {
        // The landscape qualifier makes the screen 2400 px wide and 1080 px high, so the row count
        // limits the icon before the column count does.
        settings.setDesktopColumns(4);
        settings.setDesktopRows(5);
        int fiveRows = settings.getMaxIconSize();
        // the width alone would allow 2400 / 4 / 2 * 120 / 100 = 360
        assertTrue(fiveRows < 360);
        // More rows leave less height for each, so the size must shrink again.
        settings.setDesktopRows(6);
        assertTrue(settings.getMaxIconSize() < fiveRows);
    }

    @Test
    public void touchActionNamesFollowStoredActions() {
        // slot 0 defaults to "open menu", the others to "none"
        assertEquals(context.getString(R.string.settings_touch_custom_action_open_menu), settings.getTouchActionName(0));
        assertEquals(context.getString(R.string.settings_touch_custom_action_none), settings.getTouchActionName(1));
        // Storing action 7 in slot 1 must change the slot's name to the power-panel string.
        settings.setTouchCustomAction(1, 7);
        assertEquals(context.getString(R.string.touch_panel_devices_power), settings.getTouchActionName(1));
        settings.setTouchCustomAction(1, 10);
        // An action with no name gives the empty string rather than an error.
        assertEquals("", settings.getTouchActionName(1));
    }

    @Test
    public void flashlightCancelHintShowsThreeTimesUntilReset() {
        assertTrue(settings.shouldShowFlashlightCancelHint());
        assertTrue(settings.shouldShowFlashlightCancelHint());
        assertTrue(settings.shouldShowFlashlightCancelHint());
        // Each call counts one showing: true three times, then false until resetFlashlightHints
        // clears the count.
        assertFalse(settings.shouldShowFlashlightCancelHint());
        settings.resetFlashlightHints();
        assertTrue(settings.shouldShowFlashlightCancelHint());
    }

    @Test
    public void controlCenterHelpIsShownOnceAndStaysShown() {
        assertTrue(settings.consumeCcHelpShown());
        assertFalse(settings.consumeCcHelpShown());
        // A new instance still reports the help as shown, so the flag is kept in storage, not only
        // in the object.
        LauncherSettings.instance = null;
        assertFalse(LauncherSettings.getInstance().consumeCcHelpShown());
    }

    @Test
    @Config(qualifiers = "+night")
    public void darkModeFollowsSystemUntilChosen() {
        // Under the +night qualifier with nothing stored, dark mode follows the system, and an
        // explicit false then wins.
        assertTrue(settings.isDarkMode());
        settings.setDarkModeEnabled(false);
        assertFalse(settings.isDarkMode());
    }

    @Test
    public void outOfRangeDesktopEffectFallsBackToFirst() {
        // TYPES.length is one past the last valid index. Reading the raw preference with a default
        // of -1 shows that 0 was actually written.
        settings.setEffectDesktop(EffectTypes.TYPES.length);
        assertEquals(0, settings.getEffectDesktop());
        assertEquals(0, settings.getInt(R.string.pref_key_effect_desktop, -1));
    }
}
