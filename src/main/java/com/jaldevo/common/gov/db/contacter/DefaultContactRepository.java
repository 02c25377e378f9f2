/*
 * Stores and reads a per-user list of at most ten recent contacts in the recent-contact table,
 * using one schema for three contact kinds. insertFreqContactIntoDB maps the kind-specific object
 * to columns, then either replaces an existing row for the same userId or inserts a new one,
 * evicting one row first once the list already holds ten. Every query and delete filters on the
 * logged-in user's name from CurrentUser, so lists of different users never mix and the cap
 * applies to each user separately. convert turns cursor rows back into FreqContactData by reading
 * the type column, then reverses their order.
 */
package com.jaldevo.common.gov.db.contacter;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaldevo.common.gov.db.DB;
import com.jaldevo.common.gov.db.DBContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.lib.base.user.CurrentUser;
import com.squareup.sqlbrite.BriteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 默认的contact实现类
 */

public class DefaultContactRepository implements ContactRepository {
    /**
     * Used both through BriteDatabase's insert and delete and through its raw readable database
     * for queries.
     */
    private BriteDatabase mDatabase;

    public DefaultContactRepository(BriteDatabase database) {
        mDatabase = database;
    }

    @Override
    public void insertFreqContactIntoDB(FreqContactData contact) {
        // The type must be non-null, since equals is called on it; a type other than out, org or
        // gov writes nothing. Each branch reads only the matching nested object of the contact.
        if (contact.getType().equals("out")) {
            // Out contacts store an empty imId and leave username and the gov-only columns NULL.
            ContentValues values = new DBContact.Builder()
                    .userId(contact.getOuterMemberData().getUserid())
                    .name(contact.getOuterMemberData().getName())
                    .position(contact.getOuterMemberData().getPosition())
                    .note(contact.getOuterMemberData().getNote())
                    .address(contact.getOuterMemberData().getAddress())
                    .company(contact.getOuterMemberData().getCompany())
                    .phone(contact.getOuterMemberData().getPhone())
                    .email(contact.getOuterMemberData().getEmail())
                    .avatar(contact.getOuterMemberData().getAvatar())
                    .deptname(contact.getOuterMemberData().getDeptname())
                    .imId("")
                    .type("out")
                    .loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName())
                    .build();

            // If a row for this userId already exists it is deleted and inserted again, which
            // gives it a new, larger AUTOINCREMENT id; when rows come back in id order, the
            // reversal in convert then lists it first. A null userId skips that lookup and takes
            // the new-contact path, where the NOT NULL userId column rejects the insert. Any
            // exception in this block is printed and swallowed, so the caller gets no sign that
            // nothing was stored.
            try {
                //原表中已有此数据则刷新到最新
                if (contact.getOuterMemberData().getUserid() != null && getContactById(contact.getOuterMemberData().getUserid()).size() > 0) {
                    deleteContactById(contact.getOuterMemberData().getUserid());
                    mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                } else {
                    // New contact: with fewer than ten rows for this user it is simply inserted.
                    // Example with ten rows: 10 < 10 is false, so the list is loaded again, the
                    // entry at index 9 (last after reversal, the first row the query returned) is
                    // deleted by its userId, and the new row is added, leaving ten.
                    // getFreqContactFromDB runs a fresh query on each call, three times in this
                    // branch.
                    List<FreqContactData> datas = new ArrayList<>();
                    //原表中没有该联系人, 小于10条数据的时候 直接存入.
                    if (getFreqContactFromDB().size() < 10) {
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    } else {
                        /*达到10条数据的时候, 删除最早的一条后 存入此联系人*/
                        deleteContactById(getUserId(getFreqContactFromDB().get(getFreqContactFromDB().size() - 1)));
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (contact.getType().equals("org")) {
            // Org contacts also fill baseId, imId and username; position, note, address and
            // deptname stay NULL.
            ContentValues values = new DBContact.Builder()
                    .userId(contact.getMembersData().getUserId())
                    .baseId(contact.getMembersData().getBaseId())
                    .name(contact.getMembersData().getRealname())
                    .phone(contact.getMembersData().getPhone())
                    .company(contact.getMembersData().getCompanyName())
                    .avatar(contact.getMembersData().getAvatar())
                    .email(contact.getMembersData().getEmail())
                    .imId(contact.getMembersData().getImId())
                    .username(contact.getMembersData().getUsername())
                    .type("org")
                    .loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName())
                    .build();
            // Same replace-or-evict logic as the out branch, keyed on the members data's userId.
            try {
                //原表中已有此数据则刷新到最新
                if (contact.getMembersData().getUserId() != null && getContactById(contact.getMembersData().getUserId()).size() > 0) {
                    deleteContactById(contact.getMembersData().getUserId());
                    mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                } else {
                    List<FreqContactData> datas = new ArrayList<>();
                    //原表中没有该联系人, 小于10条数据的时候 直接存入.
                    if (getFreqContactFromDB().size() < 10) {
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    } else {
                        /*达到10条数据的时候, 删除最早的一条后 存入此联系人*/
                        deleteContactById(getUserId(getFreqContactFromDB().get(getFreqContactFromDB().size() - 1)));
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (contact.getType().equals("gov")){
            // Gov contacts fill the most columns; linkId holds the gov data's own id, and deptname
            // and avatar are written as empty strings.
            ContentValues values = new DBContact.Builder()
                    .userId(contact.getGovContactData().getUserId())
                    .name(contact.getGovContactData().getUserName())
                    .phone(contact.getGovContactData().getPhone())
                    .position(contact.getGovContactData().getPosition())
                    .deptname("")
                    .company(contact.getGovContactData().getComName())
                    .avatar("")
                    .email(contact.getGovContactData().getEmail())
                    .username(contact.getGovContactData().getUserName())
                    .imId(contact.getGovContactData().getImId())
                    .linkId(contact.getGovContactData().getId())
                    .baseId(contact.getGovContactData().getBaseid())
                    .categoryId(contact.getGovContactData().getCategoryId())
                    .landlinePhoneail(contact.getGovContactData().getLandlinePhone())
                    .qq(contact.getGovContactData().getQq())
                    .weixin(contact.getGovContactData().getWeixin())
                    .creditid(contact.getGovContactData().getCreditId())
                    .categoryName(contact.getGovContactData().getCategoryName())
                    .companyId(contact.getGovContactData().getCompanyId())
                    .type("gov")
                    .loginUserId(CurrentUser.getCurrentUser().getUserDetails().getUserName())
                    .build();
            // Same replace-or-evict logic, keyed on the gov data's userId.
            try {
                //原表中已有此数据则刷新到最新
                if (contact.getGovContactData().getUserId() != null && getContactById(contact.getGovContactData().getUserId()).size() > 0) {
                    deleteContactById(contact.getGovContactData().getUserId());
                    mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                } else {
                    List<FreqContactData> datas = new ArrayList<>();
                    //原表中没有该联系人, 小于10条数据的时候 直接存入.
                    if (getFreqContactFromDB().size() < 10) {
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    } else {
                        /*达到10条数据的时候, 删除最早的一条后 存入此联系人*/
                        deleteContactById(getUserId(getFreqContactFromDB().get(getFreqContactFromDB().size() - 1)));
                        mDatabase.insert(DBContact.TABLE_RECENT_CONTACT, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 按联系人类型取出userId */
    private String getUserId(FreqContactData data) {
        if ("out".equals(data.getType())) {
            return data.getOuterMemberData().getUserid();
        } else if ("org".equals(data.getType())) {
            return data.getMembersData().getUserId();
        }
        return data.getGovContactData().getUserId();
    }

    /**
     * Returns this user's rows for one userId, reversed; the insert only checks whether that list
     * is empty. The null projection selects every column so convert can read any of them by name.
     */
    private List<FreqContactData> getContactById(String userId){
        Cursor cursor = mDatabase.getReadableDatabase().query(DBContact.TABLE_RECENT_CONTACT, null, DBContact.COLUMN_LOGIN_USER_ID + "=? and "+DBContact.COLUMN_USER_ID+"=?", new String[]{CurrentUser.getCurrentUser().getUserDetails().getUserName(),userId}, null, null, null);
        return convert(cursor);
    }

    @Override
    public List<FreqContactData> getFreqContactFromDB() {
        // No ORDER BY is given, so the result order is whatever SQLite returns before convert
        // reverses it.
        Cursor cursor = mDatabase.getReadableDatabase().query(DBContact.TABLE_RECENT_CONTACT, null, DBContact.COLUMN_LOGIN_USER_ID + "=?", new String[]{CurrentUser.getCurrentUser().getUserDetails().getUserName()}, null, null, null);
        return convert(cursor);
    }
    @Override
    public int deleteContactById(String userId) {
        // Removes every row of the current user with this userId, so duplicates go too, while
        // other users' rows with the same userId remain. Returns the number of rows deleted, 0
        // when none matched.
        int result = mDatabase.delete(DBContact.TABLE_RECENT_CONTACT, DBContact.COLUMN_LOGIN_USER_ID + "=? and " + DBContact.COLUMN_USER_ID + "=? ", CurrentUser.getCurrentUser().getUserDetails().getUserName(), userId);
        return result;

    }

    /**
     * Maps each row by its type column into the matching nested object, and rows with any other
     * type are skipped; each kind reads back its own subset of columns. Returns null when the
     * cursor is null or any read throws, otherwise a list that may be empty. The finally block
     * closes the cursor whether reading succeeds or fails.
     */
    private List<FreqContactData> convert(Cursor cursor){
        List<FreqContactData> datas = new ArrayList<>();
        if (cursor == null){
            return null;
        }
        try {
            while(cursor.moveToNext()){
                FreqContactData data = new FreqContactData();
                data.setType(DB.getString(cursor,DBContact.COLUMN_TYPE));
                if (DB.getString(cursor,DBContact.COLUMN_TYPE).equals("out")){
                    OuterMemberData memberData = new OuterMemberData();
                    memberData.setUserid(DB.getString(cursor,DBContact.COLUMN_USER_ID));
                    memberData.setAddress(DB.getString(cursor,DBContact.COLUMN_ADDRESS));
                    memberData.setCompany(DB.getString(cursor,DBContact.COLUMN_COMPANY));
                    memberData.setName(DB.getString(cursor,DBContact.COLUMN_NAME));
                    memberData.setNote(DB.getString(cursor,DBContact.COLUMN_NOTE));
                    memberData.setPhone(DB.getString(cursor,DBContact.COLUMN_PHONE));
                    memberData.setEmail(DB.getString(cursor,DBContact.COLUMN_EMAIL));
                    memberData.setDeptname(DB.getString(cursor,DBContact.COLUMN_DEPT_NAME));
                    memberData.setAvatar(DB.getString(cursor,DBContact.COLUMN_AVATAR));
                    memberData.setPosition(DB.getString(cursor,DBContact.COLUMN_POSITION));
                    data.setOuterMemberData(memberData);
                    datas.add(data);
                } else if (DB.getString(cursor,DBContact.COLUMN_TYPE).equals("org")){
                    MembersData organizations = new MembersData();
                    organizations.setUserId(DB.getString(cursor,DBContact.COLUMN_USER_ID));
                    organizations.setBaseId(DB.getString(cursor,DBContact.COLUMN_BASEID));
                    organizations.setCompanyName(DB.getString(cursor,DBContact.COLUMN_COMPANY));
                    organizations.setRealname(DB.getString(cursor,DBContact.COLUMN_NAME));
                    organizations.setAvatar(DB.getString(cursor,DBContact.COLUMN_AVATAR));
                    organizations.setPhone(DB.getString(cursor,DBContact.COLUMN_PHONE));
                    organizations.setEmail(DB.getString(cursor,DBContact.COLUMN_EMAIL));
                    organizations.setImId(DB.getString(cursor,DBContact.COLUMN_IM_ID));
                    data.setMembersData(organizations);
                    datas.add(data);
                }else if (DB.getString(cursor,DBContact.COLUMN_TYPE).equals("gov")){
                    GovContactData govContactData = new GovContactData();
                    govContactData.setUserId(DB.getString(cursor,DBContact.COLUMN_USER_ID));
                    govContactData.setComName(DB.getString(cursor,DBContact.COLUMN_COMPANY));
                    govContactData.setUserName(DB.getString(cursor,DBContact.COLUMN_NAME));
                    govContactData.setPhone(DB.getString(cursor,DBContact.COLUMN_PHONE));
                    govContactData.setImId(DB.getString(cursor,DBContact.COLUMN_IM_ID));
                    govContactData.setId(DB.getString(cursor,DBContact.COLUMN_LINKID));
                    govContactData.setLandlinePhone(DB.getString(cursor,DBContact.COLUMN_LANDLINPHONE));
                    govContactData.setQq(DB.getString(cursor,DBContact.COLUMN_QQ));
                    govContactData.setWeixin(DB.getString(cursor,DBContact.COLUMN_WEIXIN));
                    govContactData.setEmail(DB.getString(cursor,DBContact.COLUMN_EMAIL));
                    govContactData.setCategoryName(DB.getString(cursor,DBContact.COLUMN_CATEGORYNAME));
                    govContactData.setCategoryId(DB.getString(cursor,DBContact.COLUMN_CATEGORYID));
                    govContactData.setCreditId(DB.getString(cursor,DBContact.COLUMN_CREDITID));
                    govContactData.setBaseid(DB.getString(cursor,DBContact.COLUMN_BASEID));
                    govContactData.setCompanyId(DB.getString(cursor,DBContact.COLUMN_COMPANYID));
                    data.setGovContactData(govContactData);
                    datas.add(data);
                }
            }
            // Reversing turns the query's order around, so the last row returned comes first; with
            // rows in id order that puts the most recently inserted contact at index 0 and the
            // oldest at the end, which is the one insertFreqContactIntoDB evicts.
            if (datas != null && datas.size() > 0) {
                Collections.reverse(datas);
            }
        }catch (Exception e){
            // The partly filled list is discarded and null is returned; the cursor is still closed
            // in finally.
            e.printStackTrace();
            return null;
        }finally{
            cursor.close();
        }
        return datas;
    }
}
