/*
 * Mutable model of one desktop entry. The factories fill the fields each type needs; an APP item
 * stores its App only as a launch intent, and package and class names are read back from that
 * intent. Missing parts give empty strings rather than null.
 */
package com.ralrefen.openlauncher.model;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;

import app.popup.EffectTypes;

/**
 * One desktop entry: an app, a shortcut, a group of items or an app widget, with its cell, span,
 * page and position. Rows of ItemDatabase's items table.
 */
public class Item {
    public enum Type {
        APP, SHORTCUT, GROUP, WIDGET
    }

    /**
     * Null until the item is first stored; the database then gives it its row id.
     */
    private Integer id;
    private Type type;
    private String label = "";
    private Intent intent;
    private EffectTypes.Position itemPosition = EffectTypes.Position.Desktop;
    /**
     * Both coordinates start at -1, outside any cell index, until a caller assigns the cell. A new
     * item also starts on page 0 with a 1x1 span.
     */
    public int x = -1, y = -1;
    public int spanX = 1, spanY = 1;
    public int page;
    /**
     * The app widget id of a WIDGET item.
     */
    public int widgetValue;
    /**
     * Members of a GROUP item.
     */
    public ArrayList<Item> items = new ArrayList<>();

    public Item(Type type) {
        this.type = type;
    }

    public static Item newAppItem(App app) {
        Item item = new Item(Type.APP);
        item.label = app.getLabel();
        // Only the intent is kept, not the App, so getPackageName and getClassName later recover
        // the names from its component.
        item.intent = toIntent(app);
        return item;
    }

    public static Item newWidgetItem(int widgetValue, int spanX, int spanY) {
        Item item = new Item(Type.WIDGET);
        item.widgetValue = widgetValue;
        item.spanX = spanX;
        item.spanY = spanY;
        return item;
    }

    /**
     * The launch intent of an app; it is also the key under which the app's item is stored.
     */
    public static Intent toIntent(App app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app.getPackageName(), app.getClassName());
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        // Null is stored as an empty string, matching the field's initial value, so getLabel never
        // returns null.
        this.label = label == null ? "" : label;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Tries the explicit component first, then the intent's package, then an empty string. An
     * intent with only setPackage("x") gives "x", and a null intent gives "".
     */
    public String getPackageName() {
        if (intent == null) return "";
        ComponentName cn = intent.getComponent();
        if (cn != null) return cn.getPackageName();
        return intent.getPackage() == null ? "" : intent.getPackage();
    }

    public String getClassName() {
        if (intent == null || intent.getComponent() == null) return "";
        return intent.getComponent().getClassName();
    }

    public EffectTypes.Position getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(EffectTypes.Position itemPosition) {
        this.itemPosition = itemPosition;
    }
}
