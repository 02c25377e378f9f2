/*
 * Creates the contact, search-history and push-parameter tables on first open and, when upgrading
 * from a version below 4, drops and recreates only the contact table, discarding its rows while
 * the other tables keep theirs.
 */
package com.jaldevo.common.gov.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper
 */

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        super(context,DBConstants.DBNAME,null,DBConstants.CURRENTVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBConstants.createRecntContactTable());
        db.execSQL(DBConstants.createHisSearchTable());
        db.execSQL(DBConstants.createPushParamsTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 4 ){
            db.execSQL("drop table if exists "+ DBContact.TABLE_RECENT_CONTACT);
            db.execSQL(DBConstants.createRecntContactTable());
        }
    }
}
