/*
 * Wraps SQLiteOpenHelper around three tables, which onCreate creates and seeds on a new file.
 * Every query goes through db(), which opens the writable handle lazily and reopens it after a
 * close. Desktop items are flat rows: a group member points at its group through parent_id. A
 * group's members are loaded recursively whenever the group is read, and written after the group's
 * own row whenever it is saved. The state column holds an EffectTypes.Visibility ordinal, and
 * reads order items by page, then row y, then column x.
 */
package app.popup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.model.ControlCenterItem;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.model.LocationWeather;

import java.util.ArrayList;

import utils.Logger;

/**
 * The launcher's SQLite database: desktop items (apps, shortcuts, groups and widgets with their
 * page, cell and state), the control center tiles in slot order, and the saved weather
 * locations in list order. Location "1" is the auto-detected one and always exists. One instance
 * lives in Application.database.
 */
public class ItemDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "launcher.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: it runs onCreate for a
     * new file and onUpgrade when this number is higher.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_ITEM = "item";
    private static final String TABLE_CC_ITEM = "control_center_item";
    private static final String TABLE_LOCATION = "location_weather";

    /**
     * The tiles a new database holds: flash, location, auto brightness, camera, alarm, calendar,
     * battery and recorder (the set ControlCenter falls back to).
     */
    private static final int[] DEFAULT_CC_ITEMS = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Cached writable handle, filled by open() or by the first db() call.
     */
    private SQLiteDatabase db;

    public ItemDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the object the Application holds; no new helper is created here.
     */
    public static ItemDatabase getInstance() {
        return Application.getInstance().database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Type and position are stored as enum names and the intent as its toUri(0) string.
        // parent_id is NULL for top-level items and holds the group's id for members.
        db.execSQL("CREATE TABLE " + TABLE_ITEM + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, label TEXT, "
                + "intent TEXT, x INTEGER, y INTEGER, span_x INTEGER, span_y INTEGER, page INTEGER, position TEXT, "
                + "state INTEGER, widget_value INTEGER, parent_id INTEGER)");
        // This table has no key; sort alone gives the slot order.
        db.execSQL("CREATE TABLE " + TABLE_CC_ITEM + " (id INTEGER, sort INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_LOCATION + " (id TEXT PRIMARY KEY, name TEXT, latitude TEXT, "
                + "longitude TEXT, address TEXT, sort INTEGER)");
        // Seeds slots 0 to 7 with tile ids 1 to 8, in array order.
        for (int i = 0; i < DEFAULT_CC_ITEMS.length; i++) {
            db.execSQL("INSERT INTO " + TABLE_CC_ITEM + " (id, sort) VALUES (?, ?)", new Object[]{DEFAULT_CC_ITEMS[i], i});
        }
        // The auto-detected location starts with empty fields and sort 0, so it heads the list
        // until reordered.
        db.execSQL("INSERT INTO " + TABLE_LOCATION + " (id, name, latitude, longitude, address, sort) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"1", "", "", "", "", 0});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the tables on first use.
     */
    public void createDatabase() {
        // Opening a new file runs onCreate; the handle is discarded here, and db stays unset until
        // open() or db().
        getWritableDatabase();
    }

    public void open() {
        db = getWritableDatabase();
    }

    private SQLiteDatabase db() {
        // Reopens when the handle was never opened or has been closed since.
        if (db == null || !db.isOpen()) open();
        return db;
    }

    // ---------------------------------------------------------------- desktop items

    private ContentValues toValues(Item item, int state) {
        // Neither id nor parent_id is set here; writeItem adds both.
        ContentValues values = new ContentValues();
        values.put("type", item.getType().name());
        values.put("label", item.getLabel());
        // An item without an intent is stored as SQL NULL, which fromCursor skips as empty.
        values.put("intent", item.getIntent() == null ? null : item.getIntent().toUri(0));
        values.put("x", item.x);
        values.put("y", item.y);
        values.put("span_x", item.spanX);
        values.put("span_y", item.spanY);
        values.put("page", item.page);
        values.put("position", item.getItemPosition().name());
        values.put("state", state);
        values.put("widget_value", item.widgetValue);
        return values;
    }

    private Item fromCursor(Cursor cursor) {
        // valueOf throws IllegalArgumentException for a stored type name the enum lacks; nothing
        // here catches it.
        Item item = new Item(Item.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))));
        item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        item.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("label")));
        String intent = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
        // An intent that fails to parse is logged, and the item is returned without one.
        if (!TextUtils.isEmpty(intent)) {
            try {
                item.setIntent(Intent.parseUri(intent, 0));
            } catch (Exception e) {
                Logger.error("parse item intent", e);
            }
        }
        item.x = cursor.getInt(cursor.getColumnIndexOrThrow("x"));
        item.y = cursor.getInt(cursor.getColumnIndexOrThrow("y"));
        item.spanX = cursor.getInt(cursor.getColumnIndexOrThrow("span_x"));
        item.spanY = cursor.getInt(cursor.getColumnIndexOrThrow("span_y"));
        item.page = cursor.getInt(cursor.getColumnIndexOrThrow("page"));
        item.setItemPosition(EffectTypes.Position.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("position"))));
        item.widgetValue = cursor.getInt(cursor.getColumnIndexOrThrow("widget_value"));
        // Members are loaded by queryItems, which calls fromCursor again, so groups nested in
        // groups load at any depth. The inner query runs while the outer cursor is still open.
        if (item.getType() == Item.Type.GROUP) {
            item.items.addAll(queryItems("parent_id = ?", new String[]{String.valueOf(item.getId())}));
        }
        return item;
    }

    private ArrayList<Item> queryItems(String selection, String[] args) {
        ArrayList<Item> items = new ArrayList<>();
        // Rows come back sorted by page, then row, then column, with the id breaking ties between
        // items in the same cell.
        Cursor cursor = db().query(TABLE_ITEM, null, selection, args, null, null, "page, y, x, id");
        // The cursor is closed even when fromCursor throws.
        try {
            while (cursor.moveToNext()) {
                items.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Stores the item at the given page and position as a visible item: a new item is inserted
     * and gets its id, a stored one is rewritten. Group members are stored under the group.
     */
    public void saveItem(Item item, int page, EffectTypes.Position position) {
        // The item object itself is changed, so callers see the new page and position.
        item.page = page;
        item.setItemPosition(position);
        // A null parent makes the saved item top-level even if its row had been a group member.
        writeItem(item, EffectTypes.Visibility.Visible.ordinal(), null);
    }

    private void writeItem(Item item, int state, Integer parentId) {
        ContentValues values = toValues(item, state);
        // NULL is written explicitly so that replacing a row clears any old group link.
        values.put("parent_id", parentId);
        if (item.getId() == null) {
            // insert returns the new row id, or -1 when the insert fails, and that value becomes
            // the item's id.
            item.setId((int) db().insert(TABLE_ITEM, null, values));
        } else {
            values.put("id", item.getId());
            // CONFLICT_REPLACE deletes any row with this id and inserts the new values, so every
            // column is rewritten. A missing row is simply inserted under the same id.
            db().insertWithOnConflict(TABLE_ITEM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // This runs after the id is known, so members of a newly inserted group link to its fresh
        // id. Members take the group's state and the Group position.
        if (item.getType() == Item.Type.GROUP) {
            for (Item child : item.items) {
                child.setItemPosition(EffectTypes.Position.Group);
                writeItem(child, state, item.getId());
            }
        }
    }

    /**
     * Rewrites every column of the item with the given state (an index into
     * EffectTypes.Visibility).
     */
    public void updateItem(Item item, int state) {
        // The stored parent_id is read first because writeItem would otherwise write NULL and pull
        // a member out of its group.
        Integer parentId = null;
        if (item.getId() != null) {
            Cursor cursor = db().rawQuery("SELECT parent_id FROM " + TABLE_ITEM + " WHERE id = ?", new String[]{String.valueOf(item.getId())});
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) parentId = cursor.getInt(0);
            } finally {
                cursor.close();
            }
        }
        writeItem(item, state, parentId);
    }

    /**
     * Visible items shown at a position (desktop, dock or slide menu), ordered by page and cell.
     */
    public ArrayList<Item> getItems(EffectTypes.Position position) {
        // Members are excluded here; they arrive inside their group's items list.
        return queryItems("position = ? AND state = ? AND parent_id IS NULL",
                new String[]{position.name(), String.valueOf(EffectTypes.Visibility.Visible.ordinal())});
    }

    public Item getItem(int id) {
        ArrayList<Item> items = queryItems("id = ?", new String[]{String.valueOf(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The stored APP item launched by this intent, whatever its state, or null.
     */
    public Item getAppItem(Intent intent) {
        // This matches the stored string exactly, so the lookup intent must give the same toUri(0)
        // text as the one that was saved.
        ArrayList<Item> items = queryItems("type = ? AND intent = ?", new String[]{Item.Type.APP.name(), intent.toUri(0)});
        return items.isEmpty() ? null : items.get(0);
    }

    public void setItemState(Item item, EffectTypes.Visibility state) {
        // An unsaved item is inserted as a top-level row carrying this state.
        if (item.getId() == null) {
            writeItem(item, state.ordinal(), null);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("state", state.ordinal());
        // Only this row changes. A group's members keep their own state, unlike writeItem, which
        // copies the state to them.
        db().update(TABLE_ITEM, values, "id = ?", new String[]{String.valueOf(item.getId())});
    }

    public EffectTypes.Visibility getItemState(Item item) {
        // An unsaved item, or a row that no longer exists, counts as Visible.
        if (item.getId() == null) return EffectTypes.Visibility.Visible;
        Cursor cursor = db().rawQuery("SELECT state FROM " + TABLE_ITEM + " WHERE id = ?", new String[]{String.valueOf(item.getId())});
        try {
            return cursor.moveToFirst() ? EffectTypes.Visibility.values()[cursor.getInt(0)] : EffectTypes.Visibility.Visible;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the item's row; with deleteSubItems a group's members go too, otherwise they are
     * kept as loose items.
     */
    public void deleteItem(Item item, boolean deleteSubItems) {
        if (item.getId() == null) return;
        String[] args = new String[]{String.valueOf(item.getId())};
        // Only rows whose parent_id equals this id are affected.
        if (deleteSubItems) {
            db().delete(TABLE_ITEM, "parent_id = ?", args);
        } else {
            ContentValues values = new ContentValues();
            values.putNull("parent_id");
            db().update(TABLE_ITEM, values, "parent_id = ?", args);
        }
        // The item's own row goes last, after its members are deleted or detached.
        db().delete(TABLE_ITEM, "id = ?", args);
    }

    // ---------------------------------------------------------------- control center

    /**
     * The control center tiles in slot order.
     */
    public ArrayList<ControlCenterItem> getControlCenterItems() {
        ArrayList<ControlCenterItem> items = new ArrayList<>();
        // Tiles that share a sort value come back in no fixed order.
        Cursor cursor = db().rawQuery("SELECT id FROM " + TABLE_CC_ITEM + " ORDER BY sort", null);
        try {
            while (cursor.moveToNext()) {
                items.add(new ControlCenterItem(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    // ---------------------------------------------------------------- weather locations

    /**
     * Saved locations in list order; the auto-detected location "1" comes first unless moved.
     */
    public ArrayList<LocationWeather> getLocations() {
        ArrayList<LocationWeather> locations = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT id, name, latitude, longitude, address FROM " + TABLE_LOCATION + " ORDER BY sort", null);
        try {
            while (cursor.moveToNext()) {
                locations.add(new LocationWeather(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return locations;
    }

    /**
     * Loads every location and scans them; returns null when no id matches.
     */
    public LocationWeather getLocation(String id) {
        for (LocationWeather location : getLocations()) {
            if (location.getId().equals(id)) return location;
        }
        return null;
    }

    /**
     * Inserts the location at the end of the list, or rewrites it in place when its id is stored.
     */
    public void saveLocation(LocationWeather location) {
        ContentValues values = new ContentValues();
        values.put("name", location.getName());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("address", location.getAddress());
        // update returns the number of rows changed, so 0 means the id is new. A stored location
        // keeps its sort value.
        if (db().update(TABLE_LOCATION, values, "id = ?", new String[]{location.getId()}) == 0) {
            // With sorts 0, 1 and 2 stored, the new location gets 3. On an empty table, COALESCE
            // turns the missing MAX into -1, giving 0.
            Cursor cursor = db().rawQuery("SELECT COALESCE(MAX(sort), -1) + 1 FROM " + TABLE_LOCATION, null);
            try {
                cursor.moveToFirst();
                values.put("sort", cursor.getInt(0));
            } finally {
                cursor.close();
            }
            values.put("id", location.getId());
            db().insert(TABLE_LOCATION, null, values);
        }
    }

    /**
     * Stores the list as the saved locations, in its order.
     */
    public void saveLocations(ArrayList<LocationWeather> locations) {
        SQLiteDatabase database = db();
        // The transaction makes the whole list land or none of it.
        database.beginTransaction();
        try {
            // Each location's sort becomes its list index: the list [B, "1"] gives B sort 0 and
            // "1" sort 1. Stored rows missing from the list are left as they were, with their old
            // sort.
            for (int i = 0; i < locations.size(); i++) {
                saveLocation(locations.get(i));
                database.execSQL("UPDATE " + TABLE_LOCATION + " SET sort = ? WHERE id = ?", new Object[]{i, locations.get(i).getId()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteLocation(LocationWeather location) {
        // An id that is not stored deletes nothing.
        db().delete(TABLE_LOCATION, "id = ?", new String[]{location.getId()});
    }
}
