/*
 * Holds one launcher theme as a tree of plain objects: a few top-level flags, then one section
 * object per area of the interface (home, badge, the Ass panel, app popups, notifications, control
 * centre, widgets), each with getters that turn stored strings into values the views can use.
 * Colours are stored as hex strings and parsed with Color.parseColor on every getter call, and
 * most getters first write their default back into the field when it is null or empty, so the
 * object repairs itself as it is read. Drawables are looked up by name in the icon pack's
 * Resources, using the pack package from LauncherSettings. When a section asks for themed icons
 * and the lookup fails, the app's own drawable is returned instead. Several field initialisers
 * read dimensions from BaseApplication's resources, so a ThemeConfig can only be built once
 * BaseApplication.getInstance() returns the running application.
 */
package com.ralrefen.openlauncher.theme;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.launcher.launcher2022.R;

import java.util.ArrayList;

import base.BaseApplication;
import utils.Logger;
import androidx.core.content.res.ResourcesCompat;
import app.popup.LauncherSettings;

/**
 * Every section is created eagerly with its defaults except wallpaper, which stays null until
 * something assigns it, so readers must null-check that one field. The section classes are
 * non-static inner classes, so each instance is tied to the ThemeConfig that created it.
 */
public class ThemeConfig {
    public boolean fontChange = false;
    public boolean backFolder = false;
    public Home home = new Home();
    /**
     * Null by default, unlike the other sections; Wallpaper.getHome is only reachable after a
     * Wallpaper has been assigned.
     */
    public Wallpaper wallpaper = null;
    public Badge badge = new Badge();
    public DarkLight darkLight = new DarkLight();
    public Ass ass = new Ass();
    public PopupTouch popup_touch = new PopupTouch();
    public Notification notification = new Notification();
    public ControlCenter cc = new ControlCenter();
    /**
     * Starts empty; entries are only added by code outside this class.
     */
    public ArrayList<Widget> widget = new ArrayList<>();
    /**
     * Optional override for app label colour; when null or empty, labels follow the home text
     * colour instead.
     */
    private String label_color;

    /**
     * Falls back to Home.getTextColor, which itself replaces an empty home colour with white, so
     * an unset label colour always yields a valid int. A non-empty but malformed string is passed
     * straight to Color.parseColor, which throws IllegalArgumentException.
     */
    public int getLabel_color() {
        if (TextUtils.isEmpty(label_color)) {
            return home.getTextColor();
        } else {
            return Color.parseColor(label_color);
        }
    }

    /**
     * Describes one themed surface: a solid fill, a two-colour gradient or an icon-pack image,
     * with optional rounded corners, circle shape and outline. The section getters below return
     * the stored instance itself, not a copy, so changes a caller makes to its fields persist in
     * the theme.
     */
    public class Background {
        /**
         * Any value other than 1, -2 and -1, including the default 0, produces a solid fill of
         * background_color.
         */
        public int background_style = 0;
        /**
         * Measured in pixels when it comes from Resources.getDimension, as every section default
         * here does. The section getters treat 0 as unset and replace it, so a stored zero radius
         * does not survive a call to them.
         */
        public float background_corner = 0f;
        private String background_color = "#171717";
        /**
         * Second gradient stop, read only for styles -2 and -1; a solid fill ignores it.
         */
        private String background_color1 = "#171717";
        /**
         * Drawable name looked up in the icon pack, used only when background_style is 1.
         */
        private String background_file = "";
        /**
         * Name of a separate icon-pack drawable returned by getDrawableBgChild, independent of
         * background_style.
         */
        private String background_file_child = "";
        /**
         * When true the drawable becomes an oval and background_corner is not applied at all.
         */
        public boolean isCircle = false;
        /**
         * Outline width in pixels passed to setStroke; zero or negative means no outline is drawn.
         */
        private int edge_size = 0;
        private String edge_color = "#00FFFFFF";

        /**
         * Keeps style 0 and the field default colour, so the result is a solid fill of that
         * default with the given radius.
         */
        public Background(float background_corner) {
            this.background_corner = background_corner;
        }

        /**
         * Used by the section defaults; the colour string must be parseable, because
         * getBackground_color adds no fallback of its own.
         */
        public Background(int background_style, String background_color, float background_corner) {
            this.background_style = background_style;
            this.background_color = background_color;
            this.background_corner = background_corner;
        }

        /**
         * No default is substituted here, so the string must already hold a valid colour; the
         * section getters refill an empty one before handing out the Background.
         */
        public int getBackground_color() {
            return Color.parseColor(background_color);
        }

        /**
         * Parsed only when a gradient style asks for it, so a bad value here affects only styles
         * -2 and -1.
         */
        public int getBackground_color1() {
            return Color.parseColor(background_color1);
        }

        /**
         * Builds a new drawable on each call, so callers may tint or resize it without touching
         * other users. Example: style -2, colours #000000 and #FFFFFF, corner 24f, isCircle false,
         * edge_size 0 gives a top-to-bottom black-to-white gradient with 24 px corners and no
         * outline.
         */
        public Drawable getDrawableBg() {
            // style 1 loads the background from the icon pack, -2 / -1 are vertical / horizontal gradients
            if (background_style == 1) {
                // getIdentifier returns 0 for an unknown name and getDrawable then throws, so any
                // failure here, including a null pack Resources, returns null. Style 1 therefore
                // has no colour fallback, and corner, circle and outline settings are never
                // applied to the pack image.
                try {
                    int idIcon = IconPackManager.get().iconPackResources.getIdentifier(background_file, "drawable", LauncherSettings.getInstance().getIconPack());
                    return ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
                } catch (Exception ignored) {
                    return null;
                }
            }
            // Every branch below assigns this before the shape and stroke steps, which work the
            // same for gradients and solid fills.
            GradientDrawable gradientDrawable;
            if (background_style == -2) {
                // The first array element is the start colour, so background_color sits at the top
                // for -2 and at the left for -1.
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getBackground_color(), getBackground_color1()});
            } else if (background_style == -1) {
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getBackground_color(), getBackground_color1()});
            } else {
                // A plain GradientDrawable defaults to a rectangle; setColor gives it a single
                // solid fill.
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(getBackground_color());

            }
            // OVAL and corner radius are alternatives: a circle ignores background_corner
            // entirely.
            if (isCircle) {
                gradientDrawable.setShape(GradientDrawable.OVAL);
            } else {
                gradientDrawable.setCornerRadius(background_corner);
            }
            // Writes the transparent default back into the field, so the repair persists; this
            // runs even when no outline will be drawn.
            if (TextUtils.isEmpty(edge_color)) {
                edge_color = "#00FFFFFF";
            }
            // Only a positive width draws a stroke. The default edge colour has alpha 00 in the
            // #AARRGGBB form, so a width set without a colour gives an outline that takes space
            // but cannot be seen.
            if (edge_size > 0)
                gradientDrawable.setStroke(edge_size, Color.parseColor(edge_color));
            return gradientDrawable;
        }

        /**
         * Returns null when no child name is set or when the pack lookup fails; unlike
         * getDrawableBg there is no generated fallback, so callers must handle null.
         */
        public Drawable getDrawableBgChild() {
            if (!TextUtils.isEmpty(background_file_child)) {
                try {
                    int idIcon = IconPackManager.get().iconPackResources.getIdentifier(background_file_child, "drawable", LauncherSettings.getInstance().getIconPack());
                    return ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
                } catch (Exception ignored) {

                }
            }
            return null;
        }
    }

    /**
     * Dark-mode settings held as plain public fields; nothing in this class reads them, so their
     * meaning comes from the code that does.
     */
    public class DarkLight {
        public boolean dark_mode = false;
        public int dark_mode_value = 0;
        public boolean dark_wallpaper = true;
        public boolean dark_wallpaper_value = true;
    }

    /**
     * Stores a lock screen image and two home images for different screen shapes; only the home
     * pair is chosen between by getHome.
     */
    public class Wallpaper {
        public String lockScreen = "";
        public String home_169 = "";
        public String home_209 = "";

        /**
         * When only one home image is set it is returned whatever the screen shape, and when
         * neither is set the result is an empty string rather than null.
         */
        public String getHome() {
            // TextUtils.isEmpty is true for null as well as "", so unset fields count as empty
            // here.
            if (TextUtils.isEmpty(home_169) && TextUtils.isEmpty(home_209)) return "";
            if (TextUtils.isEmpty(home_169)) return home_209;
            if (TextUtils.isEmpty(home_209)) return home_169;
            // pick the wallpaper whose aspect ratio is closer to the screen's
            float ratio = ((float) BaseApplication.getInstance().getScreenWidth()) / ((float) BaseApplication.getInstance().getScreenHeight());

            // Worked numbers: 1080x2400 (20:9) gives 0.45 and returns home_209. 1080x1920 (16:9)
            // gives 0.5625 and returns home_169. Landscape screens (ratio above 1) also return
            // home_169.
            if (ratio <= 0.45F) {
                return home_209;
            } else if (ratio >= 0.5625F) {
                return home_169;
            } else {
                // Between the two limits the nearer ratio wins. Example: 1080x2160 gives 0.5,
                // distances 0.05 and 0.0625, so home_209; 0.52 gives 0.07 and 0.0425, so home_169.
                // An exact tie goes to home_209.
                if ((ratio - 0.45F) > (0.5625F - ratio)) {
                    return home_169;
                } else {
                    return home_209;
                }
            }
        }
    }

    /**
     * Colours and outline for the count badge; each colour getter restores its default when the
     * stored string is null or empty.
     */
    public class Badge {
        private String background_color = "#FF0000";
        private String number_color = "#ffffff";
        public int number_typeface = 0;
        private String edge_color = "#00FFFFFF";
        /**
         * Plain int with no conversion here; its unit is set by whoever draws the badge.
         */
        public int edge_size = 0;

        /**
         * Writes the default back into the field before parsing, so later calls skip the repair; a
         * non-empty malformed string still reaches Color.parseColor and throws.
         */
        public int getBackground_color() {
            if (TextUtils.isEmpty(background_color)) {
                background_color = "#FF0000";
            }
            return Color.parseColor(background_color);
        }

        /**
         * Defaults to a colour with alpha 00, so an empty edge colour yields an invisible edge.
         */
        public int getEdge_color() {
            if (TextUtils.isEmpty(edge_color)) {
                edge_color = "#00FFFFFF";
            }
            return Color.parseColor(edge_color);
        }

        /**
         * Same repair-then-parse pattern as the other badge colours, defaulting to white.
         */
        public int getNumber_color() {
            if (TextUtils.isEmpty(number_color)) {
                number_color = "#ffffff";
            }
            return Color.parseColor(number_color);
        }
    }

    /**
     * Only a text colour, with the same repair-then-parse getter used across this file.
     */
    public class SearchHome {
        private String text_color = "#FFFFFF";

        /**
         * Empty or null falls back to white; any other string must be a colour Color.parseColor
         * accepts.
         */
        public int getTextColor() {
            if (TextUtils.isEmpty(text_color)) {
                text_color = "#FFFFFF";
            }
            return Color.parseColor(text_color);
        }
    }

    /**
     * Mirrors SearchHome: a single text colour with a white default.
     */
    public class AppLibrary {
        private String text_color = "#FFFFFF";

        /**
         * Same repair-then-parse behaviour, written back into this section's own field.
         */
        public int getTextColor() {
            if (TextUtils.isEmpty(text_color)) {
                text_color = "#FFFFFF";
            }
            return Color.parseColor(text_color);
        }
    }

    /**
     * icon_size and text_size are plain ints with no scaling or clamping here; only the text
     * colour has a getter.
     */
    public class Home {
        public int icon_size = 120;
        public int text_size = 100;
        private String text_color = "#FFFFFF";

        /**
         * Also the fallback for ThemeConfig.getLabel_color, so changing the default here changes
         * unset label colours too.
         */
        public int getTextColor() {
            if (TextUtils.isEmpty(text_color)) {
                text_color = "#FFFFFF";
            }
            return Color.parseColor(text_color);
        }
    }

    /**
     * Theme for the Ass panel: its background, text and icon colours, and icon lookup for the
     * ass_ic_ drawables.
     */
    public class Ass {
        /**
         * Built during construction, so creating this section reads corner_radius_touch_panel from
         * BaseApplication's resources.
         */
        private Background background = new Background(0, "#171717", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_touch_panel));
        private String text_color = "#FFFFFF";
        public int text_typeface = 0;
        /**
         * Only the value 1 switches getIc to icon-pack drawables; every other value keeps the
         * app's own icons.
         */
        public int icon_style = 0;
        private String icon_color = "#00ffffff";

        /**
         * Restores a null background, a zero radius and an empty colour in turn, then returns the
         * stored instance. Example: a stored Background with corner 0 and colour "" comes back
         * with the touch-panel radius and "#171717", and those values stay in the field.
         */
        public Background getBackground() {
            if (background == null)
                background = new Background(0, "#171717", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_touch_panel));
            if (background.background_corner == 0) {
                background.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_touch_panel);
            }
            if (TextUtils.isEmpty(background.background_color)) {
                background.background_color = "#171717";
            }
            return background;
        }

        public int getText_color() {
            if (TextUtils.isEmpty(text_color)) {
                text_color = "#FFFFFF";
            }
            return Color.parseColor(text_color);
        }

        /**
         * Defaults to a colour with alpha 00; the repaired string is written back before parsing.
         */
        public int getIcon_color() {
            if (TextUtils.isEmpty(icon_color)) {
                icon_color = "#00ffffff";
            }
            return Color.parseColor(icon_color);
        }

        /**
         * With icon_style 1, each known ass_ic_ id is mapped to the pack drawable of the same
         * name. Example: R.drawable.ass_ic_home looks up "ass_ic_home"; if the pack lacks it, or
         * the id is not one of the cases, dr stays null and the app's drawable is loaded instead.
         */
        public Drawable getIc(int drawableDef) {
            if (icon_style == 1) {
                Drawable dr = null;
                switch (drawableDef) {
                    case R.drawable.ass_ic_add:
                        dr = getIc("ass_ic_add");
                        break;
                    case R.drawable.ass_ic_back:
                        dr = getIc("ass_ic_back");
                        break;
                    case R.drawable.ass_ic_cc:
                        dr = getIc("ass_ic_cc");
                        break;
                    case R.drawable.ass_ic_device:
                        dr = getIc("ass_ic_device");
                        break;
                    case R.drawable.ass_ic_favorite:
                        dr = getIc("ass_ic_favorite");
                        break;
                    case R.drawable.ass_ic_home:
                        dr = getIc("ass_ic_home");
                        break;
                    case R.drawable.ass_ic_lock:
                        dr = getIc("ass_ic_lock");
                        break;
                    case R.drawable.ass_ic_notification:
                        dr = getIc("ass_ic_notification");
                        break;
                    case R.drawable.ass_ic_power:
                        dr = getIc("ass_ic_power");
                        break;
                    case R.drawable.ass_ic_recent:
                        dr = getIc("ass_ic_recent");
                        break;
                    case R.drawable.ass_ic_screenshot:
                        dr = getIc("ass_ic_screenshot");
                        break;
                    case R.drawable.ass_ic_settings:
                        dr = getIc("ass_ic_settings");
                        break;
                    case R.drawable.ass_ic_volume_down:
                        dr = getIc("ass_ic_volume_down");
                        break;
                    case R.drawable.ass_ic_volume_up:
                        dr = getIc("ass_ic_volume_up");
                        break;
                }
                if (dr != null) return dr;
            }
            // Reached for any icon_style other than 1 and for every failed pack lookup, so a valid
            // drawableDef always yields the app's own icon.
            return ResourcesCompat.getDrawable(BaseApplication.getInstance().getResources(), drawableDef, null);
        }

        /**
         * Resolves a name in the icon pack's Resources with the selected pack as package; any
         * exception is logged through Logger.d and turned into null so getIc(int) can fall back.
         */
        private Drawable getIc(String name) {
            try {
                int idIcon = IconPackManager.get().iconPackResources.getIdentifier(name, "drawable", LauncherSettings.getInstance().getIconPack());
                return ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
            } catch (Exception ex) {
                Logger.d("get ic ass: " + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Theme for app popups: background, text and icon colours, a separate colour set for the
     * uninstall entry, two separator lines, and icon lookup for the popup_ic_ drawables.
     */
    public class PopupTouch {
        /**
         * Built at construction from corner_radius_popupext, like the fallback in getBackground.
         */
        private Background background = new Background(0, "#c9c8c6", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_popupext));
        private String text_color = "#000000";
        public int text_typeface = 0;
        public int icon_style = 0;
        private String icon_color = "#00ffffff";
        /**
         * Uninstall text and icon colours have their own defaults and getters, apart from the
         * normal entry colours.
         */
        private String text_color_uninstall = "#F53634";
        public int icon_style_uninstall = 0;
        private String icon_color_uninstall = "#F53634";
        /**
         * Two separators, each with its own colour and size; the sizes are plain ints with no
         * conversion here.
         */
        private String line_color = "#b9b8b6";
        public int line_size = 1;
        private String line1_color = "#b9b8b6";
        public int line1_size = 8;

        /**
         * Same three repairs as Ass.getBackground (null, zero radius, empty colour) but with the
         * popup radius and colour defaults; the stored instance is returned and keeps the repairs.
         */
        public Background getBackground() {
            if (background == null)
                background = new Background(0, "#c9c8c6", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_popupext));
            if (background.background_corner == 0) {
                background.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_popupext);
            }
            if (TextUtils.isEmpty(background.background_color)) {
                background.background_color = "#c9c8c6";
            }
            return background;
        }

        /**
         * Empty or null falls back to black and is written back before parsing.
         */
        public int getText_color() {
            if (TextUtils.isEmpty(text_color)) {
                text_color = "#000000";
            }
            return Color.parseColor(text_color);
        }

        /**
         * Independent of text_color, so theming the normal entries does not recolour the uninstall
         * entry.
         */
        public int getText_colorUnInstall() {
            if (TextUtils.isEmpty(text_color_uninstall)) {
                text_color_uninstall = "#F53634";
            }
            return Color.parseColor(text_color_uninstall);
        }

        /**
         * Defaults to a colour with alpha 00 when empty.
         */
        public int getIcon_color() {
            if (TextUtils.isEmpty(icon_color)) {
                icon_color = "#00ffffff";
            }
            return Color.parseColor(icon_color);
        }

        /**
         * Restores the uninstall default when empty, separately from icon_color.
         */
        public int getIcon_colorUnInstall() {
            if (TextUtils.isEmpty(icon_color_uninstall)) {
                icon_color_uninstall = "#F53634";
            }
            return Color.parseColor(icon_color_uninstall);
        }


        /**
         * Repair-then-parse for the first separator colour; line_size is not checked here.
         */
        public int getLine_color() {
            if (TextUtils.isEmpty(line_color)) {
                line_color = "#b9b8b6";
            }
            return Color.parseColor(line_color);
        }

        /**
         * Same as getLine_color but for the second separator, which has its own default and size.
         */
        public int getLine1_color() {
            if (TextUtils.isEmpty(line1_color)) {
                line1_color = "#b9b8b6";
            }
            return Color.parseColor(line1_color);
        }

        /**
         * Gated by icon_style only: a value of 1 maps each known popup_ic_ id to the pack drawable
         * of the same name, and an id outside the switch or a failed lookup falls back to the app
         * drawable.
         */
        public Drawable getIc(int drawableDef) {
            if (icon_style == 1) {
                Drawable dr = null;
                switch (drawableDef) {
                    case R.drawable.popup_ic_add:
                        dr = getIc("popup_ic_add");
                        break;
                    case R.drawable.popup_ic_edit:
                        dr = getIc("popup_ic_edit");
                        break;
                    case R.drawable.popup_ic_edit_home:
                        dr = getIc("popup_ic_edit_home");
                        break;
                    case R.drawable.popup_ic_hide_app:
                        dr = getIc("popup_ic_hide_app");
                        break;
                    case R.drawable.popup_ic_image:
                        dr = getIc("popup_ic_image");
                        break;
                    case R.drawable.popup_ic_info:
                        dr = getIc("popup_ic_info");
                        break;
                    case R.drawable.popup_ic_share:
                        dr = getIc("popup_ic_share");
                        break;
                    case R.drawable.popup_ic_uninstall:
                        dr = getIc("popup_ic_uninstall");
                        break;
                }
                if (dr != null) return dr;
            }
            return ResourcesCompat.getDrawable(BaseApplication.getInstance().getResources(), drawableDef, null);
        }

        /**
         * Same lookup as the other sections, but the log message includes the requested name,
         * which helps when tracing which icon the pack does not provide.
         */
        private Drawable getIc(String name) {
            try {
                int idIcon = IconPackManager.get().iconPackResources.getIdentifier(name, "drawable", LauncherSettings.getInstance().getIconPack());
                return ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
            } catch (Exception ex) {
                Logger.d("get ic popup " + name + ": " + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Theme for the notification area: header clock, date and lock icon, group titles,
     * notification items, the mp_ area, and four Backgrounds with their own getters.
     */
    public class Notification {
        private String header_text_color = "#ffffff";
        public int header_time_typeface = 0;
        public int header_date_typeface = 0;
        private String header_lock_gravity = "center";
        private String header_time_gravity = "center";
        private String header_date_gravity = "center";
        public int header_time_margin_top = 0;
        /**
         * A negative default is allowed; margins are plain ints passed through with no clamping.
         */
        public int header_date_margin_top = -8;

        private String title_text_color = "#ffffff";
        /**
         * Separate colour from title_text_color, defaulting to a translucent black.
         */
        private String title_less_text_color = "#66000000";
        /**
         * Only the value 1 lets getTitleIcDelete try the icon pack.
         */
        public int title_icon_style = 0;
        private String title_icon_color = "#00ffffff";

        private String item_title_color = "#ffffff";
        private String item_des_color = "#ffffff";
        public int item_title_typeface = 0;
        public int item_des_typeface = 0;
        public int item_margin_top = 3;
        public int item_margin_bottom = 4;

        private String mp_text_color = "#000000";
        private String mp_time_text_color = "#4D000000";
        private String mp_sb_background_color = "#4D000000";
        private String mp_sb_progress_color = "#000000";
        private String mp_sb_thumb_color = "#000000";
        /**
         * Gates getIc, which covers the notification_mp_ ids; other icon groups here have their
         * own switches.
         */
        public int mp_icon_style = 0;
        private String mp_icon_color = "#00ffffff";
        /**
         * Uses the radius-only constructor, so this and the three Backgrounds below start as style
         * 0 solid fills in Background's own default colour.
         */
        private Background background_mp = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));

        private Background background_item = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));
        private Background background_group = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));
        private Background background_menu = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));
        /**
         * Plain flag; the lock icon getters below do not consult it.
         */
        public boolean header_custom_lock = false;
        /**
         * Icon-pack drawable names for the header lock states, read by getHeader_icon_lock and
         * getHeader_icon_unlock.
         */
        private String header_icon_lock = "notification_ic_lock";
        private String header_icon_unlock = "notification_ic_unlock";

        /**
         * Restores a null background and a zero radius only; the colour is left as stored, so
         * these notification Backgrounds depend on Background's own default colour.
         */
        public Background getBackground_Menu() {
            if (background_menu == null)
                background_menu = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));
            if (background_menu.background_corner == 0) {
                background_menu.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_menu;
        }

        /**
         * Same two repairs as getBackground_Menu, applied to the group background.
         */
        public Background getBackground_group() {
            if (background_group == null)
                background_group = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));
            if (background_group.background_corner == 0) {
                background_group.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_group;
        }

        /**
         * Same two repairs, applied to the per-item background; the stored instance is returned.
         */
        public Background getBackground_item() {
            if (background_item == null)
                background_item = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));
            if (background_item.background_corner == 0) {
                background_item.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_item;
        }

        /**
         * Same two repairs for the mp_ background, using the notification item radius like the
         * others.
         */
        public Background getBackground_mp() {
            if (background_mp == null)
                background_mp = new Background(BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item));
            if (background_mp.background_corner == 0) {
                background_mp.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_mp;
        }

        /**
         * Repair-then-parse, as in every colour getter of this section: null or empty becomes the
         * default and is written back, and a malformed non-empty string makes Color.parseColor
         * throw.
         */
        public int getHeader_text_color() {
            if (TextUtils.isEmpty(header_text_color)) {
                header_text_color = "#ffffff";
            }
            return Color.parseColor(header_text_color);
        }

        public int getTitle_text_color() {
            if (TextUtils.isEmpty(title_text_color)) {
                title_text_color = "#ffffff";
            }
            return Color.parseColor(title_text_color);
        }

        /**
         * Defaults to a translucent black rather than the white used by the other title colour.
         */
        public int getTitle_less_text_color() {
            if (TextUtils.isEmpty(title_less_text_color)) {
                title_less_text_color = "#66000000";
            }
            return Color.parseColor(title_less_text_color);
        }

        public int getTitle_icon_color() {
            if (TextUtils.isEmpty(title_icon_color)) {
                title_icon_color = "#00ffffff";
            }
            return Color.parseColor(title_icon_color);
        }

        public int getItem_title_color() {
            if (TextUtils.isEmpty(item_title_color)) {
                item_title_color = "#ffffff";
            }
            return Color.parseColor(item_title_color);
        }

        public int getItem_des_color() {
            if (TextUtils.isEmpty(item_des_color)) {
                item_des_color = "#ffffff";
            }
            return Color.parseColor(item_des_color);
        }

        /**
         * The mp_ getters below repeat the same pattern, each with its own default: black for
         * text, progress and thumb, translucent black for the time text and bar background.
         */
        public int getMp_text_color() {
            if (TextUtils.isEmpty(mp_text_color)) {
                mp_text_color = "#000000";
            }
            return Color.parseColor(mp_text_color);
        }

        public int getMp_time_text_color() {
            if (TextUtils.isEmpty(mp_time_text_color)) {
                mp_time_text_color = "#4D000000";
            }
            return Color.parseColor(mp_time_text_color);
        }


        public int getMp_sb_progress_color() {
            if (TextUtils.isEmpty(mp_sb_progress_color)) {
                mp_sb_progress_color = "#000000";
            }
            return Color.parseColor(mp_sb_progress_color);
        }

        public int getMp_sb_background_color() {
            if (TextUtils.isEmpty(mp_sb_background_color)) {
                mp_sb_background_color = "#4D000000";
            }
            return Color.parseColor(mp_sb_background_color);
        }

        public int getMp_sb_thumb_color() {
            if (TextUtils.isEmpty(mp_sb_thumb_color)) {
                mp_sb_thumb_color = "#000000";
            }
            return Color.parseColor(mp_sb_thumb_color);
        }

        public int getMp_icon_color() {
            if (TextUtils.isEmpty(mp_icon_color)) {
                mp_icon_color = "#00ffffff";
            }
            return Color.parseColor(mp_icon_color);
        }

        /**
         * The isEmpty guard is needed because switching on a null String throws
         * NullPointerException. Matching is exact and case-sensitive: "right" and "left" map to
         * those gravities, and anything else, including "Right" or "center", gives Gravity.CENTER.
         */
        public int getHeader_time_gravity() {
            if (!TextUtils.isEmpty(header_time_gravity)) {
                switch (header_time_gravity) {
                    case "right":
                        return Gravity.RIGHT;
                    case "left":
                        return Gravity.LEFT;
                    default:
                        return Gravity.CENTER;
                }
            }
            return Gravity.CENTER;
        }

        /**
         * Same mapping as getHeader_time_gravity, read from the date field.
         */
        public int getHeader_date_gravity() {
            if (!TextUtils.isEmpty(header_date_gravity)) {
                switch (header_date_gravity) {
                    case "right":
                        return Gravity.RIGHT;
                    case "left":
                        return Gravity.LEFT;
                    default:
                        return Gravity.CENTER;
                }
            }
            return Gravity.CENTER;
        }

        /**
         * Same mapping again for the lock icon; all three default to centre when unset.
         */
        public int getHeader_lock_gravity() {
            if (!TextUtils.isEmpty(header_lock_gravity)) {
                switch (header_lock_gravity) {
                    case "right":
                        return Gravity.RIGHT;
                    case "left":
                        return Gravity.LEFT;
                    default:
                        return Gravity.CENTER;
                }
            }
            return Gravity.CENTER;
        }

        /**
         * The pack lookup always uses the fixed name "notification_ic_delete" whatever drawableDef
         * is; drawableDef is only used for the fallback, which covers title_icon_style other than
         * 1 and failed lookups.
         */
        public Drawable getTitleIcDelete(int drawableDef) {
            if (title_icon_style == 1) {
                Drawable drIc = getIc("notification_ic_delete");
                if (drIc != null)
                    return drIc;
            }
            return ResourcesCompat.getDrawable(BaseApplication.getInstance().getResources(), drawableDef, null);
        }

        /**
         * Gated by mp_icon_style, not title_icon_style. Only the six notification_mp_ ids have
         * pack names; any other id, or a failed lookup, loads the app drawable.
         */
        public Drawable getIc(int drawableDef) {
            if (mp_icon_style == 1) {
                Drawable dr = null;
                switch (drawableDef) {
                    case R.drawable.notification_mp_ic_next:
                        dr = getIc("notification_mp_ic_next");
                        break;
                    case R.drawable.notification_mp_ic_pause:
                        dr = getIc("notification_mp_ic_pause");
                        break;
                    case R.drawable.notification_mp_ic_play:
                        dr = getIc("notification_mp_ic_play");
                        break;
                    case R.drawable.notification_mp_ic_prev:
                        dr = getIc("notification_mp_ic_prev");
                        break;
                    case R.drawable.notification_mp_ic_volume_down:
                        dr = getIc("notification_mp_ic_volume_down");
                        break;
                    case R.drawable.notification_mp_ic_volume_up:
                        dr = getIc("notification_mp_ic_volume_up");
                        break;
                }
                if (dr != null) return dr;
            }
            return ResourcesCompat.getDrawable(BaseApplication.getInstance().getResources(), drawableDef, null);
        }

        /**
         * No app fallback: a failed lookup or an unset name leaves dr null and returns it, so
         * callers must handle null.
         */
        public Drawable getHeader_icon_lock() {
            Drawable dr = null;
            try {
                int idIcon = IconPackManager.get().iconPackResources.getIdentifier(header_icon_lock, "drawable", LauncherSettings.getInstance().getIconPack());
                dr = ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
            } catch (Exception ignored) {

            }
            return dr;
        }

        /**
         * Same as getHeader_icon_lock but for the unlock name, also returning null on any failure.
         */
        public Drawable getHeader_icon_unlock() {
            Drawable dr = null;
            try {
                int idIcon = IconPackManager.get().iconPackResources.getIdentifier(header_icon_unlock, "drawable", LauncherSettings.getInstance().getIconPack());
                dr = ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
            } catch (Exception ignored) {
            }
            return dr;
        }

        /**
         * Unlike the other icon getters here, no style flag gates this one: the three camera and
         * flash ids always try the pack first, then fall back to the app drawable; other ids go
         * straight to the app drawable.
         */
        public Drawable getIc1(int drawableDef) {
            Drawable drawable = null;
            switch (drawableDef) {
                case R.drawable.notification_ic_camera:
                    drawable = getIc("notification_ic_camera");
                    break;
                case R.drawable.notification_ic_flash_off:
                    drawable = getIc("notification_ic_flash_off");
                    break;
                case R.drawable.notification_ic_flash_on:
                    drawable = getIc("notification_ic_flash_on");
                    break;
            }
            if (drawable != null) return drawable;
            return ResourcesCompat.getDrawable(BaseApplication.getInstance().getResources(), drawableDef, null);
        }

        /**
         * Logs the requested name with the failure and returns null so each caller can fall back
         * or report absence.
         */
        private Drawable getIc(String name) {
            try {
                int idIcon = IconPackManager.get().iconPackResources.getIdentifier(name, "drawable", LauncherSettings.getInstance().getIconPack());
                return ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
            } catch (Exception ex) {
                Logger.d("get ic notification " + name + ": " + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * Theme for the control centre: icon colours, per-tile Backgrounds, the lists behind
     * getBackground_11 and getBackground_circle_enable, and icon lookup for the control_center_ic_
     * drawables.
     */
    public class ControlCenter {
        /**
         * Only the value 1 lets getIc try the icon pack.
         */
        public int icon_style = 0;
        private String icon_color = "#FFFFFF";
        private String icon_color_select = "#00FFFFFF";
        private String color_select_12 = "#F1E8CC";

        public int icon_style_12 = 0;
        private String icon_color_12 = "#00ffffff";

        /**
         * Starts with corner 0f, and getBackground_circle does not replace a zero radius, so it
         * stays square unless isCircle is set or the theme stores a radius.
         */
        private Background background_circle = new Background(0, "#4D000000", 0f);
        /**
         * Starts empty; getBackground_circle_enable pads it to at least five entries on first use.
         */
        private ArrayList<Background> background_circle_enable = new ArrayList<>();

        /**
         * Starts empty; getBackground_11 pads it to at least fifteen entries on first use.
         */
        private ArrayList<Background> background_11 = new ArrayList<>();
        /**
         * This and the Backgrounds below are built at construction, reading corner_radius_cc or
         * corner_radius_cc12 from the application's resources.
         */
        private Background background_11_enable = new Background(0, "#FBF2D5", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));
        private Background background_brightness = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));
        private Background background_brightness_select = new Background(0, "#F1E8CC", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));

        private Background background_volume = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));
        private Background background_volume_select = new Background(0, "#F1E8CC", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));

        private Background background_21 = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));
        private Background background_network = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));
        private Background background_mp = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));

        /**
         * Restores null and an empty colour but not the radius, unlike the other control centre
         * getters.
         */
        public Background getBackground_circle() {
            if (background_circle == null)
                background_circle = new Background(0, "#4D000000", 0f);
            if (TextUtils.isEmpty(background_circle.background_color)) {
                background_circle.background_color = "#4D000000";
            }
            return background_circle;
        }

        /**
         * Returns null for a negative index. The list is padded with default Backgrounds until it
         * holds five, so indexes 0 to 4 always exist; a larger index needs the theme to have
         * supplied more entries, or ArrayList.get throws IndexOutOfBoundsException. Example: a
         * stored list of 2 and index 3 adds three defaults and returns the fourth entry, a
         * default.
         */
        public Background getBackground_circle_enable(int index) {
            if (index < 0) return null;
            if (background_circle_enable == null)
                background_circle_enable = new ArrayList<>();
            // size <= 4 keeps adding until size is 5; added entries persist in the field, so later
            // calls skip the loop.
            while (background_circle_enable.size() <= 4) {
                background_circle_enable.add(new Background(0, "#15ce38", 0f));
            }
            Background background = background_circle_enable.get(index);
            // Only the colour of the chosen entry is repaired; its radius is left as stored, 0f
            // for the padded defaults.
            if (TextUtils.isEmpty(background.background_color)) {
                background.background_color = "#15ce38";
            }
            return background;
        }

        /**
         * Repairs null, zero radius and empty colour, using the corner_radius_cc radius like the
         * grid tiles.
         */
        public Background getBackground_11_enable() {
            if (background_11_enable == null)
                background_11_enable = new Background(0, "#FBF2D5", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_11_enable.background_corner == 0) {
                background_11_enable.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc);
            }
            if (TextUtils.isEmpty(background_11_enable.background_color)) {
                background_11_enable.background_color = "#FBF2D5";
            }
            return background_11_enable;
        }

        /**
         * Repair-then-parse; the default here is opaque white, unlike the transparent icon
         * defaults of other sections.
         */
        public int getIcon_color() {
            if (TextUtils.isEmpty(icon_color)) {
                icon_color = "#FFFFFF";
            }
            return Color.parseColor(icon_color);
        }

        /**
         * Defaults to a colour with alpha 00 when empty.
         */
        public int getIcon_color_select() {
            if (TextUtils.isEmpty(icon_color_select)) {
                icon_color_select = "#00FFFFFF";
            }
            return Color.parseColor(icon_color_select);
        }

        /**
         * Same pattern with its own default; nothing else in this class reads it.
         */
        public int getColor_select_12() {
            if (TextUtils.isEmpty(color_select_12)) {
                color_select_12 = "#F1E8CC";
            }
            return Color.parseColor(color_select_12);
        }

        /**
         * Defaults to a colour with alpha 00 when empty.
         */
        public int getIcon_color_12() {
            if (TextUtils.isEmpty(icon_color_12)) {
                icon_color_12 = "#00ffffff";
            }
            return Color.parseColor(icon_color_12);
        }

        /**
         * Returns null for a negative index, pads the list to fifteen entries so indexes 0 to 14
         * exist, then repairs the chosen entry's radius and colour. Example: an empty list and
         * index 14 adds fifteen defaults and returns the last; index 15 exists only when the theme
         * stored at least sixteen entries.
         */
        public Background getBackground_11(int index) {
            if (index < 0) return null;
            if (background_11 == null)
                background_11 = new ArrayList<>();
            // size <= 14 stops at 15; each added default reads corner_radius_cc, so the first call
            // on an empty list reads the dimension fifteen times.
            while (background_11.size() <= 14) {
                background_11.add(new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc)));
            }

            Background background = background_11.get(index);
            if (background.background_corner == 0) {
                background.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc);
            }
            if (TextUtils.isEmpty(background.background_color)) {
                background.background_color = "#80000000";
            }
            return background;
        }

        /**
         * Same three repairs as getBackground_11_enable, with the translucent tile colour as
         * default.
         */
        public Background getBackground_21() {
            if (background_21 == null)
                background_21 = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_21.background_corner == 0) {
                background_21.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc);
            }
            if (TextUtils.isEmpty(background_21.background_color)) {
                background_21.background_color = "#80000000";
            }
            return background_21;
        }

        /**
         * The brightness and volume Backgrounds use corner_radius_cc12, while 11, 21, network and
         * mp use corner_radius_cc; keep that split when adding similar getters.
         */
        public Background getBackground_brightness() {
            if (background_brightness == null)
                background_brightness = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_brightness.background_corner == 0) {
                background_brightness.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12);
            }
            if (TextUtils.isEmpty(background_brightness.background_color)) {
                background_brightness.background_color = "#80000000";
            }
            return background_brightness;
        }

        /**
         * Same repairs and defaults as getBackground_21, for the network tile.
         */
        public Background getBackground_network() {
            if (background_network == null)
                background_network = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_network.background_corner == 0) {
                background_network.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc);
            }
            if (TextUtils.isEmpty(background_network.background_color)) {
                background_network.background_color = "#80000000";
            }
            return background_network;
        }

        /**
         * Same repairs and defaults as getBackground_21; distinct from
         * Notification.getBackground_mp, which uses the notification radius.
         */
        public Background getBackground_mp() {
            if (background_mp == null)
                background_mp = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_mp.background_corner == 0) {
                background_mp.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc);
            }
            if (TextUtils.isEmpty(background_mp.background_color)) {
                background_mp.background_color = "#80000000";
            }
            return background_mp;
        }

        /**
         * The selected state defaults to the same colour as color_select_12, kept as its own
         * string.
         */
        public Background getBackground_brightness_select() {
            if (background_brightness_select == null)
                background_brightness_select = new Background(0, "#F1E8CC", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_brightness_select.background_corner == 0) {
                background_brightness_select.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12);
            }
            if (TextUtils.isEmpty(background_brightness_select.background_color)) {
                background_brightness_select.background_color = "#F1E8CC";
            }
            return background_brightness_select;
        }

        /**
         * Mirrors getBackground_brightness: corner_radius_cc12 radius and translucent default
         * colour.
         */
        public Background getBackground_volume() {
            if (background_volume == null)
                background_volume = new Background(0, "#80000000", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_volume.background_corner == 0) {
                background_volume.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12);
            }
            if (TextUtils.isEmpty(background_volume.background_color)) {
                background_volume.background_color = "#80000000";
            }
            return background_volume;
        }

        /**
         * Mirrors getBackground_brightness_select for the volume slider.
         */
        public Background getBackground_volume_select() {
            if (background_volume_select == null)
                background_volume_select = new Background(0, "#F1E8CC", BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_volume_select.background_corner == 0) {
                background_volume_select.background_corner = BaseApplication.getInstance().getResources().getDimension(R.dimen.corner_radius_cc12);
            }
            if (TextUtils.isEmpty(background_volume_select.background_color)) {
                background_volume_select.background_color = "#F1E8CC";
            }
            return background_volume_select;
        }

        /**
         * With icon_style 1, each control_center_ic_ id maps to the pack drawable of the same
         * name, including spellings such as "brighness", which must match the pack exactly. Ids
         * outside the switch, or failed lookups, load the app drawable; other icon_style values
         * skip the pack entirely.
         */
        public Drawable getIc(int drawableDef) {
            if (icon_style == 1) {
                Drawable dr = null;
                switch (drawableDef) {
                    case R.drawable.control_center_ic_airplane_active:
                        dr = getIc("control_center_ic_airplane_active");
                        break;
                    case R.drawable.control_center_ic_airplane_deactive:
                        dr = getIc("control_center_ic_airplane_deactive");
                        break;
                    case R.drawable.control_center_ic_alarm:
                        dr = getIc("control_center_ic_alarm");
                        break;
                    case R.drawable.control_center_ic_battery:
                        dr = getIc("control_center_ic_battery");
                        break;
                    case R.drawable.control_center_ic_bluetooth_off:
                        dr = getIc("control_center_ic_bluetooth_off");
                        break;
                    case R.drawable.control_center_ic_bluetooth_on:
                        dr = getIc("control_center_ic_bluetooth_on");
                        break;
                    case R.drawable.control_center_ic_brighness_auto_off:
                        dr = getIc("control_center_ic_brighness_auto_off");
                        break;
                    case R.drawable.control_center_ic_brighness_auto_on:
                        dr = getIc("control_center_ic_brighness_auto_on");
                        break;
                    case R.drawable.control_center_ic_brightness:
                        dr = getIc("control_center_ic_brightness");
                        break;
                    case R.drawable.control_center_ic_brightness_0:
                        dr = getIc("control_center_ic_brightness_0");
                        break;
                    case R.drawable.control_center_ic_brightness_1:
                        dr = getIc("control_center_ic_brightness_1");
                        break;
                    case R.drawable.control_center_ic_brightness_2:
                        dr = getIc("control_center_ic_brightness_2");
                        break;
                    case R.drawable.control_center_ic_calculator:
                        dr = getIc("control_center_ic_calculator");
                        break;
                    case R.drawable.control_center_ic_calendar:
                        dr = getIc("control_center_ic_calendar");
                        break;
                    case R.drawable.control_center_ic_camera:
                        dr = getIc("control_center_ic_camera");
                        break;
                    case R.drawable.control_center_ic_cast:
                        dr = getIc("control_center_ic_cast");
                        break;
                    case R.drawable.control_center_ic_contact:
                        dr = getIc("control_center_ic_contact");
                        break;
                    case R.drawable.control_center_ic_dark:
                        dr = getIc("control_center_ic_dark");
                        break;
                    case R.drawable.control_center_ic_date:
                        dr = getIc("control_center_ic_date");
                        break;
                    case R.drawable.control_center_ic_email:
                        dr = getIc("control_center_ic_email");
                        break;
                    case R.drawable.control_center_ic_flash_off:
                        dr = getIc("control_center_ic_flash_off");
                        break;
                    case R.drawable.control_center_ic_flash_on:
                        dr = getIc("control_center_ic_flash_on");
                        break;
                    case R.drawable.control_center_ic_home:
                        dr = getIc("control_center_ic_home");
                        break;
                    case R.drawable.control_center_ic_light:
                        dr = getIc("control_center_ic_light");
                        break;
                    case R.drawable.control_center_ic_locale:
                        dr = getIc("control_center_ic_locale");
                        break;
                    case R.drawable.control_center_ic_location_off:
                        dr = getIc("control_center_ic_location_off");
                        break;
                    case R.drawable.control_center_ic_location_on:
                        dr = getIc("control_center_ic_location_on");
                        break;
                    case R.drawable.control_center_ic_mobile_data_off:
                        dr = getIc("control_center_ic_mobile_data_off");
                        break;
                    case R.drawable.control_center_ic_mobile_data_on:
                        dr = getIc("control_center_ic_mobile_data_on");
                        break;
                    case R.drawable.control_center_ic_phone_call:
                        dr = getIc("control_center_ic_phone_call");
                        break;
                    case R.drawable.control_center_ic_recorder:
                        dr = getIc("control_center_ic_recorder");
                        break;
                    case R.drawable.control_center_ic_rotate_lock:
                        dr = getIc("control_center_ic_rotate_lock");
                        break;
                    case R.drawable.control_center_ic_rotate_unlock:
                        dr = getIc("control_center_ic_rotate_unlock");
                        break;
                    case R.drawable.control_center_ic_screen_mirroring:
                        dr = getIc("control_center_ic_screen_mirroring");
                        break;
                    case R.drawable.control_center_ic_search:
                        dr = getIc("control_center_ic_search");
                        break;
                    case R.drawable.control_center_ic_security:
                        dr = getIc("control_center_ic_security");
                        break;
                    case R.drawable.control_center_ic_settings:
                        dr = getIc("control_center_ic_settings");
                        break;
                    case R.drawable.control_center_ic_silent_disable:
                        dr = getIc("control_center_ic_silent_disable");
                        break;
                    case R.drawable.control_center_ic_silent_enable:
                        dr = getIc("control_center_ic_silent_enable");
                        break;
                    case R.drawable.control_center_ic_storage:
                        dr = getIc("control_center_ic_storage");
                        break;
                    case R.drawable.control_center_ic_volume:
                        dr = getIc("control_center_ic_volume");
                        break;
                    case R.drawable.control_center_ic_volume_0:
                        dr = getIc("control_center_ic_volume_0");
                        break;
                    case R.drawable.control_center_ic_volume_1:
                        dr = getIc("control_center_ic_volume_1");
                        break;
                    case R.drawable.control_center_ic_volume_2:
                        dr = getIc("control_center_ic_volume_2");
                        break;
                    case R.drawable.control_center_ic_volume_3:
                        dr = getIc("control_center_ic_volume_3");
                        break;
                    case R.drawable.control_center_ic_wifi_off:
                        dr = getIc("control_center_ic_wifi_off");
                        break;
                    case R.drawable.control_center_ic_wifi_on:
                        dr = getIc("control_center_ic_wifi_on");
                        break;
                }
                if (dr != null) return dr;
            }
            return ResourcesCompat.getDrawable(BaseApplication.getInstance().getResources(), drawableDef, null);
        }

        /**
         * Same lookup as the other sections; the log line omits the requested name, so the Logger
         * output does not say which icon failed.
         */
        private Drawable getIc(String name) {
            try {
                int idIcon = IconPackManager.get().iconPackResources.getIdentifier(name, "drawable", LauncherSettings.getInstance().getIconPack());
                return ResourcesCompat.getDrawable(IconPackManager.get().iconPackResources, idIcon, null);
            } catch (Exception ex) {
                Logger.d("getIc cc " + ex.getMessage());
            }
            return null;
        }
    }

    /**
     * One widget placement: package and class names, an opaque data string, and grid position,
     * span and page as plain ints with no validation here.
     */
    public class Widget {
        public String packageName = "#FFFFFF";
        public String className = "#00FFFFFF";

        /**
         * Kept as a raw string; nothing in this class parses it.
         */
        public String data = "";

        public int x, y, spanX, spanY, page;
    }
}
