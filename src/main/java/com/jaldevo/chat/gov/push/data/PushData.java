/*
 * Holds one push-source summary, the element type of PushListData and the row data of
 * PushListAdapter, and moves between Android components as a Parcelable. getAvatar falls back to
 * logo when avatar is empty, and compareTo orders by orders and then utime, both largest first.
 * writeToParcel and the Parcel constructor have to handle the same 15 values in the same order and
 * types.
 */
package com.jaldevo.chat.gov.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseBean;

/**
 * @desc :   推送的列表数据
 */
public class PushData extends BaseBean implements Parcelable,Comparable<PushData>{
    private String appid;
    private String appname;
    private String deptid;
    private String des;
    private String id;
    private int msgtype;
    private String orgid;
    /**
     * Unread count, shown by PushListAdapter as a badge capped at 99.
     */
    private int unreadnum;
    private String userid;
    private String usertype;
    /**
     * Expected to be milliseconds as a decimal string; compareTo and the adapter's date display
     * both parse it.
     */
    private String utime;
    /**
     * Primary sort key for compareTo; a larger value sorts earlier.
     */
    private long orders;
    private String avatar;
    private String avatarBig;
    private String logo;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public int getUnreadnum() {
        return unreadnum;
    }

    public void setUnreadnum(int unreadnum) {
        this.unreadnum = unreadnum;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    /**
     * Returns avatar if it is non-empty, else logo if that is non-empty, else avatar itself, so
     * the result may still be null or empty; e.g. avatar "" with logo "x.png" gives "x.png".
     * getLogo and setAvatar still work on the raw fields.
     */
    public String getAvatar() {
        if (!StringUtils.isEmpty(avatar)) {
            return avatar;
        } else {
            if (!StringUtils.isEmpty(logo)){
                return logo;
            } else {
                return avatar;
            }
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarBig() {
        return avatarBig;
    }

    public void setAvatarBig(String avatarBig) {
        this.avatarBig = avatarBig;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getOrders() {return orders;}

    public void setOrders(long orders) {this.orders = orders;}

    /**
     * Sorts in descending order: orders 5 comes before 2. Ties go to the larger utime first. Equal
     * items give 0, and a utime that is null or non-numeric sorts after every numeric one.
     */
    @Override
    public int compareTo(@NonNull PushData chatContactData) {
        // Direct comparisons give -1, 0 or 1 and cannot overflow as a subtraction of two longs
        // could.
        if (getOrders() < chatContactData.getOrders()){
            return 1;
        } else if (getOrders() > chatContactData.getOrders()){
            return -1;
        } else {
            // A null or non-numeric utime is read as the smallest value by utimeOrMin.
            return Long.compare(utimeOrMin(chatContactData.getUtime()), utimeOrMin(getUtime()));
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well, so this single catch covers
     * null, "12a" and " 12" alike, all giving Long.MIN_VALUE.
     */
    private static long utimeOrMin(String utime) {
        try {
            return Long.parseLong(utime);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appid);
        dest.writeString(this.appname);
        dest.writeString(this.deptid);
        dest.writeString(this.des);
        dest.writeString(this.id);
        dest.writeInt(this.msgtype);
        dest.writeString(this.orgid);
        dest.writeInt(this.unreadnum);
        dest.writeString(this.userid);
        dest.writeString(this.usertype);
        dest.writeString(this.utime);
        dest.writeLong(this.orders);
        dest.writeString(this.avatar);
        dest.writeString(this.avatarBig);
        dest.writeString(this.logo);
    }

    /**
     * Kept because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public PushData() {
    }

    /**
     * Reads in writeToParcel's exact order; one mismatch shifts every later value into the wrong
     * field or type.
     */
    protected PushData(Parcel in) {
        this.appid = in.readString();
        this.appname = in.readString();
        this.deptid = in.readString();
        this.des = in.readString();
        this.id = in.readString();
        this.msgtype = in.readInt();
        this.orgid = in.readString();
        this.unreadnum = in.readInt();
        this.userid = in.readString();
        this.usertype = in.readString();
        this.utime = in.readString();
        this.orders = in.readLong();
        this.avatar = in.readString();
        this.avatarBig = in.readString();
        this.logo = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Used by the platform to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PushData> CREATOR = new Parcelable.Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel source) {
            return new PushData(source);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };
}
