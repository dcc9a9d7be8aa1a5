/*
 * Reads and writes string, int and boolean values in a named SharedPreferences file, opening it by
 * name on every call; a missing key yields the default passed in.
 */
package com.calrarel.cnshengxian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：file 为文件名，key 为键
 */
public class SPUtils {

    private static SharedPreferences getSp(Context context, String file) {
        // MODE_PRIVATE keeps the file to this app; the platform caches the instance per name, so
        // repeated lookups are cheap.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String file, String key, String defValue) {
        return getSp(context, file).getString(key, defValue);
    }

    public static void setStringPreferences(Context context, String file, String key, String value) {
        // apply() writes to disk in the background and returns at once; a following get on the
        // same file already sees the new value.
        getSp(context, file).edit().putString(key, value).apply();
    }

    public static int getIntPreference(Context context, String file, String key, int defValue) {
        return getSp(context, file).getInt(key, defValue);
    }

    public static void setIntPreferences(Context context, String file, String key, int value) {
        getSp(context, file).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String file, String key, boolean defValue) {
        return getSp(context, file).getBoolean(key, defValue);
    }

    public static void setBooleanPreferences(Context context, String file, String key, boolean value) {
        getSp(context, file).edit().putBoolean(key, value).apply();
    }
}
