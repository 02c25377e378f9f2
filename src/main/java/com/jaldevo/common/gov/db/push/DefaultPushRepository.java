/*
 * Stores push registration data as rows in the push params table. Each save appends a new row, and
 * reads return the newest. Token lookups, alias saves and the equality check all go through
 * getPushDeviceToken.
 */
package com.jaldevo.common.gov.db.push;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaldevo.common.gov.db.DB;
import com.jaldevo.common.gov.db.DBPushParams;
import com.squareup.sqlbrite.BriteDatabase;

/**
 * Keeps the push device token in the push params table; the newest row is the current token.
 */
public class DefaultPushRepository implements PushRepository {

    private final BriteDatabase mDatabase;

    public DefaultPushRepository(BriteDatabase briteDatabase) {
        this.mDatabase = briteDatabase;
    }

    @Override
    public boolean isDeviceTokenExist(String deviceToken) {
        // A null token never counts as existing; any other token matches only if it equals the
        // newest row's token.
        return deviceToken != null && deviceToken.equals(getPushDeviceToken());
    }

    @Override
    public void savePushAlias(String alias) {
        ContentValues values = new ContentValues();
        values.put(DBPushParams.COLUMN_ALIAS, alias);
        // getPushDeviceToken reads the newest row, so an alias row copies the current token
        // forward instead of leaving it null and hiding it.
        values.put(DBPushParams.COLUMN_DEVICE_TOKEN, getPushDeviceToken());
        values.put("createtime", String.valueOf(System.currentTimeMillis()));
        mDatabase.insert(DBPushParams.TABLE_PUSH_PARAMS, values);
    }

    @Override
    public String getPushDeviceToken() {
        Cursor cursor = mDatabase.query("select " + DBPushParams.COLUMN_DEVICE_TOKEN + " from "
                + DBPushParams.TABLE_PUSH_PARAMS + " order by id desc limit 1");
        // Returns null when the table is empty or the column is absent. The finally block closes
        // the cursor even if reading throws.
        try {
            return cursor.moveToFirst() ? DB.getString(cursor, DBPushParams.COLUMN_DEVICE_TOKEN) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void savePushDeviceToken(String deviceToken) {
        ContentValues values = new ContentValues();
        values.put(DBPushParams.COLUMN_DEVICE_TOKEN, deviceToken);
        values.put("createtime", String.valueOf(System.currentTimeMillis()));
        mDatabase.insert(DBPushParams.TABLE_PUSH_PARAMS, values);
    }
}
