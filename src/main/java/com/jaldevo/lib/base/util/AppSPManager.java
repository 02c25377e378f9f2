/*
 * Wraps one private SharedPreferences file, storing Booleans as booleans and every other value as
 * its String form. getValue reads back only those two shapes, falling back to false or "" when a
 * key is absent.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevo.lib.base.BaseApplication;

/**
 * The app's SharedPreferences. A missing String reads as "" and a missing Boolean as false.
 */
public final class AppSPManager {

    private static final String SP_NAME = "app_sp";

    private static SharedPreferences sp() {
        return BaseApplication.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveValue(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? "" : String.valueOf(value));
        }
        // commit writes synchronously, so the value is on disk when saveValue returns, at the cost
        // of blocking the calling thread.
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Class<T> clazz, String key) {
        SharedPreferences sp = sp();
        // Reading through getAll avoids a ClassCastException on a type mismatch. For example, a
        // stored true requested as String.class comes back as "true". A class other than Boolean
        // still receives a String, with no conversion.
        Object value = sp.getAll().get(key);
        if (clazz == Boolean.class) {
            return (T) (value instanceof Boolean ? value : Boolean.FALSE);
        }
        return (T) (value == null ? "" : String.valueOf(value));
    }

    public static void remove(String key) {
        sp().edit().remove(key).commit();
    }
}
