package com.jaldevo.common.gov.db;

import android.database.Cursor;

/**
 * Cursor helpers for the repositories.
 */
public final class DB {

    /** The column's text, or null when the column is absent or null. */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
