/*
 * Names the recent-contact table and its columns and offers a fluent Builder that fills
 * ContentValues for inserts into it. One table holds three kinds of contact, told apart by the
 * type column ("out", "org" or "gov" as DefaultContactRepository writes them), so many columns are
 * filled for only one kind and stay NULL for the others. The login_userId column ties each row to
 * the user who was logged in, and every query and delete in the repository filters on it.
 */
package com.jaldevo.common.gov.db;

import android.content.ContentValues;

/**
 * 常用联系人
 */

public class DBContact {
    /**
     * Used both as the table name in the CREATE TABLE statement and in every query, insert and
     * delete of the repository.
     */
    public static String TABLE_RECENT_CONTACT = "TABLE_RECENT_CONTACT";

    /**
     * Declared NOT NULL; together with login_userId it is the key the repository uses to find,
     * replace and evict a contact, though the schema itself puts no unique constraint on it.
     */
    public static final String COLUMN_USER_ID = "userId";
    /**
     * 姓名
     */
    public static final String COLUMN_NAME = "name";
    /**
     * 职位
     */
    public static final String COLUMN_POSITION = "position";
    /**
     * 介绍
     */
    public static final String COLUMN_NOTE = "note";
    /**
     * 通讯地址
     */
    public static final String COLUMN_ADDRESS = "address";
    /**
     * 所属公司
     */
    public static final String COLUMN_COMPANY = "company";
    /**
     * 电话
     */
    public static final String COLUMN_PHONE = "phone";
    /**
     * 电子邮箱
     */
    public static final String COLUMN_EMAIL = "email";
    /**
     * 头像
     */
    public static final String COLUMN_AVATAR = "avatar";
    /**
     * 部门名称
     */
    public static final String COLUMN_DEPT_NAME = "deptname";
    /**
     * 联系人类型
     */
    public static final String COLUMN_TYPE = "type";
    /**
     * IMId
     */
    public static final String COLUMN_IM_ID = "imId";
    /**
     * username
     */
    public static final String COLUMN_USER_NAME = "username";
    /**
     * 微信
     */
    public static final String COLUMN_WEIXIN = "weixin";
    /**
     * QQ
     */
    public static final String COLUMN_QQ = "qq";
    /**
     * 固定电话
     */
    public static final String COLUMN_LANDLINPHONE = "landlinePhone";
    /**
     * 公司的id值
     */
    public static final String COLUMN_BASEID = "baseId";
    /**
     * 分类id
     */
    public static final String COLUMN_CATEGORYID = "categoryId";
    /**
     * 人员id
     */
    public static final String COLUMN_LINKID = "linkId";
    /**
     * Filled only for gov contacts.
     */
    public static final String COLUMN_CREDITID = "creditid";
    /**
     * 公司的id
     */
    public static final String COLUMN_COMPANYID = "companyId";
    /**
     * Filled and read back only for gov contacts.
     */
    public static final String COLUMN_CATEGORYNAME = "categoryName";
    /**
     * 当前登录人的用户名
     */
    public static final String COLUMN_LOGIN_USER_ID = "login_userId";

    /**
     * Each setter puts one column and returns the same builder; build hands back the builder's own
     * ContentValues instance rather than a copy, so setters called after build change the result
     * already returned. A setter called twice keeps the last value, and passing null stores SQL
     * NULL, which the insert rejects for userId, type and login_userId.
     */
    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder id(String id) {
            // The id column is INTEGER PRIMARY KEY AUTOINCREMENT; leaving it out lets SQLite
            // assign the next id, while this setter passes the value as a string, which must read
            // as an integer for the primary key to accept it.
            values.put(DBConstants.COLUMN_ID, id);
            return this;
        }

        public Builder userId(String userId) {
            values.put(COLUMN_USER_ID, userId);
            return this;
        }

        public Builder name(String name) {
            values.put(COLUMN_NAME, name);
            return this;
        }

        public Builder position(String position) {
            values.put(COLUMN_POSITION, position);
            return this;
        }

        public Builder note(String note) {
            values.put(COLUMN_NOTE, note);
            return this;
        }

        public Builder address(String address) {
            values.put(COLUMN_ADDRESS, address);
            return this;
        }

        public Builder weixin(String weixin) {
            values.put(COLUMN_WEIXIN, weixin);
            return this;
        }
        public Builder qq(String QQ) {
            values.put(COLUMN_QQ, QQ);
            return this;
        }
        /**
         * Writes the landlinePhone column; the repository calls it only for gov contacts.
         */
        public Builder landlinePhoneail(String landlinPhone) {
            values.put(COLUMN_LANDLINPHONE, landlinPhone);
            return this;
        }
        public Builder baseId(String baseId) {
            values.put(COLUMN_BASEID, baseId);
            return this;
        }
        public Builder categoryId(String categoryId) {
            values.put(COLUMN_CATEGORYID, categoryId);
            return this;
        }
        public Builder linkId(String linkId) {
            values.put(COLUMN_LINKID, linkId);
            return this;
        }

        public Builder company(String company) {
            values.put(COLUMN_COMPANY, company);
            return this;
        }

        public Builder phone(String phone) {
            values.put(COLUMN_PHONE, phone);
            return this;
        }

        public Builder email(String email) {
            values.put(COLUMN_EMAIL, email);
            return this;
        }

        public Builder avatar(String avatar) {
            values.put(COLUMN_AVATAR, avatar);
            return this;
        }
        public Builder deptname(String deptname) {
            values.put(COLUMN_DEPT_NAME, deptname);
            return this;
        }

        public Builder type(String type) {
            values.put(COLUMN_TYPE, type);
            return this;
        }
        public Builder imId(String imId) {
            values.put(COLUMN_IM_ID, imId);
            return this;
        }
        public Builder username(String username) {
            values.put(COLUMN_USER_NAME, username);
            return this;
        }
        public Builder creditid(String creditid) {
            values.put(COLUMN_CREDITID, creditid);
            return this;
        }
        public Builder categoryName(String categoryName) {
            values.put(COLUMN_CATEGORYNAME, categoryName);
            return this;
        }
        public Builder companyId(String companyId) {
            values.put(COLUMN_COMPANYID, companyId);
            return this;
        }

        /**
         * Use the logged-in user's name here, as the repository does, so the row shows up in that
         * user's queries.
         */
        public Builder loginUserId(String loginUserId) {
            values.put(COLUMN_LOGIN_USER_ID, loginUserId);
            return this;
        }
        public ContentValues build() {
            return values;
        }
    }
}
