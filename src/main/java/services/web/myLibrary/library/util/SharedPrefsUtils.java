/*
 * Typed get and set pairs over the private preference file named by LibraryConsts.PREFERENCESTORE.
 * Each call looks the file up again through prefs, and each setter writes a single key straight
 * away.
 */
package services.web.myLibrary.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import services.web.myLibrary.library.LibraryConsts;

/**
 * Typed access to the app's preference store ("MyPrefs", the same file the rest of the app reads
 * directly).
 */
public class SharedPrefsUtils {

    /**
     * MODE_PRIVATE limits the file to this app, and Android caches the instance for each name, so
     * repeated lookups share one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LibraryConsts.PREFERENCESTORE, Context.MODE_PRIVATE);
    }

    /** Returns null when the key is not stored. */
    public static String getStringPreference(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is saved.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent. A key stored under another type makes these
     * typed getters throw ClassCastException.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getIntegerPreference(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setIntegerPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static float getFloatPreference(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static void setFloatPreference(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).commit();
    }
}
