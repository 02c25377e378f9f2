package com.jaldevo.common.gov.db;

/**
 * 推送信息表: the push device token (one row, the newest wins).
 */
public class DBPushParams {
    public static String TABLE_PUSH_PARAMS = "PUSH_PARAMS";
    public static final String COLUMN_DEVICE_TOKEN = "devicetoken";
    public static final String COLUMN_ALIAS = "alias";
}
