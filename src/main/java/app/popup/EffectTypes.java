/*
 * Holds process-wide constants and one mutable table. TYPES and the two enums are fixed.
 * packageNames starts as 18 empty strings and is filled by loadDefaultPackages, which uses a
 * choice stored in LauncherSettings or else resolves one intent per category. Readers index
 * packageNames by category number, so the positions are part of its contract.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared launcher constants: the desktop page effects, item visibility and position, and the
 * default app package of each category.
 */
public class EffectTypes {

    /**
     * Desktop page effects, in the order the settings list shows them. The stored setting is an
     * index into this array.
     */
    public static final Effect[] TYPES = {
            new Effect(0, "Default"),
            new Effect(1, "Cube"),
            new Effect(2, "Zoom"),
            new Effect(3, "Depth"),
            new Effect(4, "Rotate"),
            new Effect(5, "Flip")
    };

    /**
     * State of a stored item; HideAppItem reads it by ordinal.
     */
    public enum Visibility {
        /**
         * Since stored states are read by ordinal, a new value may go only at the end. AppManager
         * treats Gone as hidden.
         */
        Visible, Gone, Delete
    }

    /**
     * Where an item is placed.
     */
    public enum Position {
        Desktop, Dock, Group, SlideMenu
    }

    /**
     * Default package per category, filled by loadDefaultPackages: 0 launcher itself, 1 phone,
     * 2 sms, 3 browser, 4 settings, 5 contacts, 6 calendar, 7 camera, 8 clock, 11 calculator,
     * 12 gallery, 13 file manager, 14 music, 15 sound recorder, 17 email. An entry is "" when no
     * app handles that category.
     */
    public static final ArrayList<String> packageNames = new ArrayList<>(Arrays.asList("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));

    public static void loadDefaultPackages(Context context) {
        // Indices 9, 10 and 16 get no intent, so those slots take a stored choice or stay empty.
        Intent[] intents = new Intent[18];
        intents[1] = new Intent(Intent.ACTION_DIAL);
        // smsto: with no number asks for an app that sends messages.
        intents[2] = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // A bare http URI matches apps that open web links.
        intents[3] = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intents[4] = new Intent(Settings.ACTION_SETTINGS);
        intents[5] = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
        // makeMainSelectorActivity asks for the main activity of an app in the given category
        // rather than for an action.
        intents[6] = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
        intents[7] = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intents[8] = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        intents[11] = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR);
        intents[12] = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
        // Matches apps that can pick content of any type.
        intents[13] = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        intents[14] = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC);
        intents[15] = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        intents[17] = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        // Slot 0 is always this package and is never resolved.
        packageNames.set(0, context.getPackageName());
        for (int i = 1; i < intents.length; i++) {
            // A pick stored by the default apps screen comes before the resolved app.
            String pkg = LauncherSettings.getInstance().getAppDefault(i);
            if (pkg.isEmpty() && intents[i] != null) {
                try {
                    ResolveInfo ri = context.getPackageManager().resolveActivity(intents[i], 0);
                    // A resolution to the "android" package is the system chooser, meaning no
                    // single default, so the slot stays empty.
                    if (ri != null && ri.activityInfo != null && !"android".equals(ri.activityInfo.packageName))
                        pkg = ri.activityInfo.packageName;
                } catch (Exception e) {
                    // A failure leaves pkg empty for that slot, and the loop goes on.
                    utils.Logger.error("loadDefaultPackages " + i, e);
                }
            }
            // Every slot from 1 to 17 is rewritten on each call, so a cleared stored choice takes
            // effect on the next load.
            packageNames.set(i, pkg);
        }
    }

    /**
     * A page effect's numeric type and display title. In TYPES each type equals its array index.
     */
    public static class Effect {
        private final int type;
        private final String title;

        public Effect(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
