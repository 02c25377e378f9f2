/*
 * Stores search history in the DBSearch app-search table through a BriteDatabase, keyed by search
 * type and the current user's user name as login_userId. Inserting a term that is already stored
 * deletes and re-adds it. Otherwise, once a type has five entries, the last element of
 * getHisSearch's reversed list is deleted before the new row is added. Reads return searchContent
 * values in reverse of the cursor order.
 */
package com.jaldevo.common.gov.db.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.DB;
import com.jaldevo.common.gov.db.DBSearch;
import com.jaldevo.lib.base.user.CurrentUser;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultSearchRepository implements SearchRepository {

    private BriteDatabase mDatabase;
    public DefaultSearchRepository(BriteDatabase briteDatabase) {
        this.mDatabase = briteDatabase;
    }
    @Override
    public void insertHisIntoDB(String type, String search) {
        // Returns silently unless user details with a non-null user name exist and both search and
        // type are non-empty, so no row is written without a user.
        if (CurrentUser.getCurrentUser().getUserDetails() == null) {
            return;
        }
        if (CurrentUser.getCurrentUser().getUserDetails().getUserName() == null) {
            return;
        }
        if (StringUtils.isEmpty(search)) return;
        if (StringUtils.isEmpty(type)) return;
        // The row is built once up front because every branch below inserts these same values.
        ContentValues values = new DBSearch.Builder()
                .type(type)
                .searchContent(search)
                .loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName())
                .build();
        try {
            List<String> rsult = getKeyContent(CurrentUser.getCurrentUser().getUserDetails().getUserName(), type, search);
            // A term already stored for this user and type is removed and inserted again;
            // deleteKey removes every matching row, so the count never rises in this branch and
            // the cap check is not needed.
            if (rsult.size() > 0) {
                deleteKey(CurrentUser.getCurrentUser().getUserDetails().getUserName(), type, search);
                mDatabase.insert(DBSearch.TABLE_APP_SEARCH, values);
            } else {
                List<String> lists = new ArrayList<>();
                lists = getHisSearch(type);
                // Example: with four stored terms the new one is simply inserted; with five,
                // deleteKey first removes the list's last element, leaving five after the insert.
                // A null list from convert throws on size() and is caught below, so nothing is
                // inserted.
                if (lists.size() < 5) {
                    mDatabase.insert(DBSearch.TABLE_APP_SEARCH, values);
                } else {
                    // drop the oldest entry to keep at most five per type
                    deleteKey(CurrentUser.getCurrentUser().getUserDetails().getUserName(), type, lists.get(lists.size() - 1));
                    mDatabase.insert(DBSearch.TABLE_APP_SEARCH, values);
                }

            }
        } catch (Exception e) {
            // Any database or lookup failure is only printed; the caller gets no signal that the
            // term was not saved.
            e.printStackTrace();
        }

    }

    /**
     * Returns every stored searchContent matching type, term and user exactly; a non-empty result
     * means the term is already in history.
     */
    private List<String> getKeyContent(String loginUserId, String type, String search) {
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        Cursor cursor = database.query(DBSearch.TABLE_APP_SEARCH,
                null,
                "type=? and searchContent=? and login_userId=?",
                new String[]{type, search, loginUserId},
                null,
                null,
                null);
        return convert(cursor);

    }

    /**
     * Deletes all rows matching type, term and user and returns how many went; it is public but
     * not part of SearchRepository.
     */
    public int deleteKey(String loginUserId, String type, String search) {
        int rows = mDatabase.delete(DBSearch.TABLE_APP_SEARCH,
                "type=? and searchContent=? and login_userId=?",
                type, search, loginUserId);
        return rows;
    }


    @Override
    public List<String> getHisSearch(String type) {
        // Needs a logged-in user: getUserDetails() is dereferenced here without the null checks
        // insertHisIntoDB makes.
        SQLiteDatabase database = mDatabase.getReadableDatabase();
        Cursor cursor = database.query(DBSearch.TABLE_APP_SEARCH,
                null,
                "type=? and login_userId=?",
                new String[]{type, CurrentUser.getCurrentUser().getUserDetails().getUserName()},
                null,
                null,
                null);
        return convert(cursor);
    }

    @Override
    public int deleteAll(String type) {
        // Removes the current user's whole history for one type and returns the row count, with
        // the same logged-in requirement as getHisSearch.
        int rows = mDatabase.delete(DBSearch.TABLE_APP_SEARCH,
                "type=? and login_userId=?",
                type, CurrentUser.getCurrentUser().getUserDetails().getUserName());
        return rows;
    }

    /**
     * Returns null for a null cursor or a failed read, an empty list when there are no rows, and
     * otherwise the strings in reverse of cursor order; any non-null cursor is closed in the
     * finally block.
     */
    private List<String> convert(Cursor cursor) {
        List<String> result = new ArrayList<>();
        if (cursor == null) return null;
        try {
            while (cursor.moveToNext()) {
                result.add(DB.getString(cursor, "searchContent"));
            }
            if (result != null && result.size() > 0) {
                // Example: rows a, b, c read in that order come back as c, b, a.
                Collections.reverse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            cursor.close();
        }
        return result;
    }
}
