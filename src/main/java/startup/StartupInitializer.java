/*
 * Single static entry point meant to run once at process start; it only asks EffectTypes to load
 * its default packages with the given context.
 */
package startup;

import android.content.Context;

import app.popup.EffectTypes;

/**
 * Work done once when the process starts, before any screen: the default app of each category
 * (dialer, camera, calculator ...) is looked up for the icon packs and the control center.
 */
public class StartupInitializer {

    public static void initialize(Context context) {
        EffectTypes.loadDefaultPackages(context);
    }
}
