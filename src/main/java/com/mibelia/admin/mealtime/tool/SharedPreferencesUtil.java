/*
 * Wraps reads and writes to private SharedPreferences files named per call. Missing keys get fixed
 * defaults: "" for strings, false for booleans and null for string sets.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 读写，file 为文件名
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        return sp(context, file).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        // commit writes synchronously on the calling thread, and its success flag is ignored.
        sp(context, file).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return sp(context, file).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).commit();
    }

    public static Set<String> getSet(Context context, String file, String key) {
        Set<String> set = sp(context, file).getStringSet(key, null);
        // Returns a copy, because the set the platform returns must not be modified.
        return set == null ? null : new HashSet<>(set);
    }

    public static void putSet(Context context, String file, String key, Set<String> value) {
        // Copying stores a snapshot; a null set throws from the HashSet constructor.
        sp(context, file).edit().putStringSet(key, new HashSet<>(value)).commit();
    }

    public static void clear(Context context, String file) {
        sp(context, file).edit().clear().commit();
    }
}
