/*
 * Names the search-history table and its columns and builds ContentValues for it; as in the
 * contact table, rows carry login_userId so each user's history can be kept apart, and type,
 * searchContent and login_userId are NOT NULL in the schema.
 */
package com.jaldevo.common.gov.db;

import android.content.ContentValues;

/**
 * 历史搜索
 */

public class DBSearch {
    public static String TABLE_APP_SEARCH = "APP_SEARCH";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CONTENT = "searchContent";
    public static final String COLUMN_LOGIN_USER_ID = "login_userId";

    public static final class Builder {
        private final ContentValues values = new ContentValues();
        public Builder id(long id) {
            values.put(DBConstants.COLUMN_ID, id);
            return this;
        }
        public Builder type(String type) {
            values.put(COLUMN_TYPE, type);
            return this;
        }
        public Builder searchContent(String content) {
            values.put(COLUMN_CONTENT, content);
            return this;
        }
        public Builder loginUserId(String loginUserId) {
            values.put(COLUMN_LOGIN_USER_ID, loginUserId);
            return this;
        }
        /**
         * Returns the builder's own instance, not a copy.
         */
        public ContentValues build() {
            return values;
        }
    }
}
