/*
 * Caches one Typeface per style and weight in a shared EnumMap guarded by its own lock.
 * getTypeface fills a slot on first request through load, which for derived weights asks for the
 * same style's regular typeface again. getStyle maps DimensionHelper's current font name to a
 * constant, and reset empties the whole cache so a changed font or newly copied files take effect.
 */
package com.huyanh.base.dao;

import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.os.Build;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import base.BaseApplication;
import utils.DimensionHelper;
import utils.Logger;

/**
 * The app's fonts. A theme's typeface number picks the weight, in the order the theme's fonts are
 * copied: 0 regular, 1 medium, 2 thin, 3 bold, 4 italic. Built-in styles load
 * fonts/NAME-Regular.ttf from the assets and derive the other weights from it; Custom loads the
 * files a theme copied to files/fonts/WEIGHT.tff, falling back to its regular one. Typefaces are
 * cached until reset().
 */
public class BaseTypeface {
    /**
     * The index is the typeface number; the Custom style uses these names as file names.
     */
    private static final String[] WEIGHTS = {"regular", "medium", "thin", "bold", "italic"};
    /**
     * Each value array has one slot per WEIGHTS entry and fills lazily.
     */
    private static final Map<STYLE, Typeface[]> CACHE = new EnumMap<>(STYLE.class);

    public enum STYLE {
        Roboto("Roboto"),
        San_Francisco_Pro("San Francisco Pro"),
        Custom("Custom");

        private final String realName;

        STYLE(String realName) {
            this.realName = realName;
        }

        public String getRealName() {
            return realName;
        }

        public Typeface getRegular() {
            return getTypeface(0);
        }

        /**
         * The weight by its typeface number; an unknown number gives the regular weight.
         */
        public Typeface getTypeface(int weight) {
            // For example, -1 or 7 gives weight 0.
            if (weight < 0 || weight >= WEIGHTS.length) weight = 0;
            // Loading weights 1 to 4 calls getRegular, which takes this lock again on the same
            // thread; Java monitors are reentrant, so this does not block.
            synchronized (CACHE) {
                Typeface[] typefaces = CACHE.get(this);
                if (typefaces == null) {
                    typefaces = new Typeface[WEIGHTS.length];
                    CACHE.put(this, typefaces);
                }
                if (typefaces[weight] == null) {
                    typefaces[weight] = load(this, weight);
                }
                return typefaces[weight];
            }
        }
    }

    private static Typeface load(STYLE style, int weight) {
        if (style == STYLE.Custom) {
            // The file name comes from WEIGHTS, such as files/fonts/bold.tff for weight 3.
            File file = new File(BaseApplication.getContext().getFilesDir().getPath() + "/fonts/" + WEIGHTS[weight] + ".tff");
            try {
                if (file.exists()) return Typeface.createFromFile(file);
            } catch (Exception e) {
                Logger.warn("load font " + file + ": " + e.getMessage());
            }
            // A missing or unreadable regular file gives the system default. Other weights fall
            // back to Custom's regular, which may itself be the default.
            return weight == 0 ? Typeface.DEFAULT : style.getRegular();
        }
        if (weight == 0) {
            try {
                // The asset is named after the enum constant, for example
                // San_Francisco_Pro-Regular.ttf, not after getRealName().
                return Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "fonts/" + style.name() + "-Regular.ttf");
            } catch (Exception e) {
                Logger.warn("load font " + style.name() + ": " + e.getMessage());
                return Typeface.DEFAULT;
            }
        }
        Typeface regular = style.getRegular();
        switch (weight) {
            case 1:
                // Typeface.create with a numeric weight exists from API 28 (P) on; below it,
                // medium and thin are the plain regular typeface.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Typeface.create(regular, FontStyle.FONT_WEIGHT_MEDIUM, false) : regular;
            case 2:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Typeface.create(regular, FontStyle.FONT_WEIGHT_THIN, false) : regular;
            case 3:
                return Typeface.create(regular, Typeface.BOLD);
            // After the range check in getTypeface, only 4 (italic) reaches this case.
            default:
                return Typeface.create(regular, Typeface.ITALIC);
        }
    }

    /**
     * The chosen style (DimensionHelper's current font); an unknown name gives San Francisco Pro.
     */
    public static STYLE getStyle() {
        try {
            // valueOf matches constant names exactly: "San_Francisco_Pro" matches, but the real
            // name "San Francisco Pro" falls to the default.
            return STYLE.valueOf(DimensionHelper.getInstance().getCurrentFont());
        } catch (IllegalArgumentException e) {
            return STYLE.San_Francisco_Pro;
        }
    }

    public static Typeface getRegular() {
        return getStyle().getRegular();
    }

    /**
     * Forgets the loaded typefaces, so the next calls load the current fonts again.
     */
    public static void reset() {
        // Cleared under the same lock, so a clear cannot interleave with a load. Typefaces already
        // handed out stay with their holders.
        synchronized (CACHE) {
            CACHE.clear();
        }
    }
}
