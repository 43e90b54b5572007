/*
 * Wraps one SharedPreferences file named after the package plus "_preferences", the same name
 * Android's default preferences use. The resource-id methods resolve the key string and hand off
 * to the ByKey methods, which do the reads and the apply writes. Subclasses build their typed
 * settings on top of these.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's default shared preferences, by string-resource key or by a key
 * built at run time.
 */
public class BasePreferences {
    protected final Context context;
    protected final SharedPreferences preferences;

    protected BasePreferences(Context context) {
        // The application context is kept when there is one, so a store created from an activity
        // does not hold on to that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(this.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(int keyResId, boolean defValue) {
        // The key string is resolved on every call, so the id must name a string resource or
        // getString throws.
        return getBooleanByKey(context.getString(keyResId), defValue);
    }

    public void putBoolean(int keyResId, boolean value) {
        putBooleanByKey(context.getString(keyResId), value);
    }

    public int getInt(int keyResId, int defValue) {
        return getIntByKey(context.getString(keyResId), defValue);
    }

    public void putInt(int keyResId, int value) {
        putIntByKey(context.getString(keyResId), value);
    }

    public long getLong(int keyResId, long defValue) {
        return getLongByKey(context.getString(keyResId), defValue);
    }

    public void putLong(int keyResId, long value) {
        putLongByKey(context.getString(keyResId), value);
    }

    public float getFloat(int keyResId, float defValue) {
        return preferences.getFloat(context.getString(keyResId), defValue);
    }

    public String getString(int keyResId, String defValue) {
        return getStringByKey(context.getString(keyResId), defValue);
    }

    public void putString(int keyResId, String value) {
        putStringByKey(context.getString(keyResId), value);
    }

    public boolean getBooleanByKey(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBooleanByKey(String key, boolean value) {
        // apply updates memory at once and writes to disk later, so a read right after this call
        // already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntByKey(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putIntByKey(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLongByKey(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLongByKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getStringByKey(String key, String defValue) {
        // Returns defValue when the key is absent; a value stored under the same key with another
        // type makes SharedPreferences throw ClassCastException.
        return preferences.getString(key, defValue);
    }

    public void putStringByKey(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
