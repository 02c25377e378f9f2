/*
 * Holds the database name and schema version, builds the CREATE TABLE statements that DBHelper
 * runs, and keeps one process-wide BriteDatabase. createBriteDatabase must run before
 * getBriteDatabase or dropTable, since both read the static field it fills and that field stays
 * null until then. The statements use the column names defined in DBContact and DBSearch, so
 * renaming a constant there changes the schema of newly created databases.
 */
package com.jaldevo.common.gov.db;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import rx.schedulers.Schedulers;

/**
 * 常量
 */

public abstract class DBConstants {
    protected static final String DBNAME = "zqtGov.db";
    /**
     * DBHelper.onUpgrade rebuilds the contact table only when the old version is below 4, so
     * raising this number needs a matching branch there.
     */
    protected static final int CURRENTVERSION = 4;
    protected static  String COLUMN_ID = "id";
    protected static  String COLUMN_CREATE_TIME = "createtime";
    /**
     * Set once by createBriteDatabase and shared by every caller, including the contact repository
     * built in CurrentContact.
     */
    protected static BriteDatabase briteDatabase;

    /**
     * 生成BriteDatabase
     */
    public static synchronized BriteDatabase createBriteDatabase(DBHelper dbHelper) {
        // Only the first call wraps a helper; later calls return the existing instance and ignore
        // the helper passed in. Query notifications run on RxJava's io scheduler and SQL logging
        // is switched on.
        if (briteDatabase == null) {
            SqlBrite build = new SqlBrite.Builder().build();
            BriteDatabase wrapDatabaseHelper = build.wrapDatabaseHelper(dbHelper, Schedulers.io());
            wrapDatabaseHelper.setLoggingEnabled(true);
            briteDatabase = wrapDatabaseHelper;
        }
        return briteDatabase;
    }

    /**
     * 获取BriteDatabase
     */
    public static BriteDatabase getBriteDatabase() {
        return briteDatabase;
    }

    /**
     * 清空表数据
     */
    public static void dropTable(){
        // Deletes rows but keeps the tables; the push parameters table is not cleared, and rows of
        // every login user go, since there is no where clause.
        String contactDropSql = "delete from "+ DBContact.TABLE_RECENT_CONTACT;
        String filterDropSql = "delete from "+ DBSearch.TABLE_APP_SEARCH;
        briteDatabase.execute(contactDropSql);
        briteDatabase.execute(filterDropSql);
    }

    /**
     * 常用联系人表
     */
    protected static String createRecntContactTable(){
        // userId, type and login_userId are NOT NULL, so an insert missing any of them is
        // rejected.
        return "CREATE TABLE IF NOT EXISTS "+ DBContact.TABLE_RECENT_CONTACT +"("
                + COLUMN_ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBContact.COLUMN_USER_ID +" TEXT NOT NULL,"
                + DBContact.COLUMN_NAME +" TEXT,"
                + DBContact.COLUMN_POSITION +" TEXT,"
                + DBContact.COLUMN_NOTE +" TEXT,"
                + DBContact.COLUMN_ADDRESS + " TEXT,"
                + DBContact.COLUMN_COMPANY + " TEXT,"
                + DBContact.COLUMN_PHONE + " TEXT,"
                + DBContact.COLUMN_EMAIL + " TEXT,"
                + DBContact.COLUMN_AVATAR + " TEXT,"
                + DBContact.COLUMN_DEPT_NAME + " TEXT,"
                + DBContact.COLUMN_TYPE + " TEXT NOT NULL,"
                + DBContact.COLUMN_IM_ID + " TEXT,"
                + DBContact.COLUMN_USER_NAME + " TEXT,"
                + DBContact.COLUMN_WEIXIN + " TEXT,"
                + DBContact.COLUMN_QQ + " TEXT,"
                + DBContact.COLUMN_LANDLINPHONE + " TEXT,"
                + DBContact.COLUMN_BASEID + " TEXT,"
                + DBContact.COLUMN_CATEGORYID + " TEXT,"
                + DBContact.COLUMN_LINKID + " TEXT,"
                + DBContact.COLUMN_CREDITID + " TEXT,"
                + DBContact.COLUMN_COMPANYID + " TEXT,"
                + DBContact.COLUMN_CATEGORYNAME + " TEXT,"
                + DBContact.COLUMN_LOGIN_USER_ID + " TEXT NOT NULL" + ")";
    }

    /**
     * 历史搜索表
     */
    protected static String createHisSearchTable(){
        return "CREATE TABLE IF NOT EXISTS "+ DBSearch.TABLE_APP_SEARCH +"("
                + COLUMN_ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DBSearch.COLUMN_TYPE +" TEXT NOT NULL,"
                + DBSearch.COLUMN_CONTENT +" TEXT NOT NULL,"
                + DBSearch.COLUMN_LOGIN_USER_ID + " TEXT NOT NULL" + ")";
    }

    /**
     * 推送信息表
     */
    protected static String createPushParamsTable(){
        return "CREATE TABLE IF NOT EXISTS "+ DBPushParams.TABLE_PUSH_PARAMS +"("
                + COLUMN_ID +" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "devicetoken TEXT,"
                + "alias TEXT,"
                + COLUMN_CREATE_TIME +" TEXT)";
    }
}
