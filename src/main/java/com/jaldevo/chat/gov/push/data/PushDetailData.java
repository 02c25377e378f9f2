/*
 * Holds one push message with its sender, recipient, read and reply state, title and text; a page
 * of these arrives in PushDetailListData. It moves between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the same 31 values in the same order and
 * types. compareTo looks only at ctime, newest first, so a list can be ordered with
 * Collections.sort. isSelected and summary are public and can be set directly, while every other
 * field is reached only through plain getters and setters that do no checks.
 */
package com.jaldevo.chat.gov.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jaldevo.lib.base.BaseBean;

/**
 * @desc   : 推送的数据消息 item
 */
public class PushDetailData extends BaseBean implements Parcelable ,Comparable<PushDetailData>{
    //应用ID
    private String appid;
    /**
     * Parceled second, right after appid; nothing here derives or checks it.
     */
    private String appname;
    //创建时间
    private String ctime;
    //消息接受部门ID
    private String deptid;
    //扩展字段
    private String ext;
    //消息发送者部门ID
    private String fromDeptid;
    //消息发送者单位ID
    private String fromOrgid;
    //消息发送者ID
    private String fromUserid;
    //消息发送者类型
    private int fromUsertype;
    //是否有附件
    private int hasatt;
    //消息ID
    private String id;
    //消息分类
    private String msgcategory;
    //消息等級
    private String msglevel;
    //消息类型
    private int msgtype;
    //是否需要推送
    private String needpush;
    //是否需要回复
    private String needreply;
    //是否需要短信推送
    private String needsms;
    //所属机构
    private String orgid;
    //发信箱消息ID
    private String outboxid;
    //阅读时间
    private String readtime;
    //消息回复时间
    private String replytime;
    //消息发送者
    private String sender;
    //消息状态
    private int state;
    //消息标题
    private String title;
    //用户id
    private String userid;
    //是否已读
    private int userread;
    //是否已回复
    private int userreply;
    //用户类型
    private int usertype;
    //消息回复数量
    private long replyNum;
    //是否选中
    public boolean isSelected;
    /**
     * Public like isSelected, so callers may set it directly; it is the last value parceled.
     */
    public String summary;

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

    /**
     * Returned unparsed; compareTo is the only code here that reads it as a number.
     */
    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDeptid() {
        return deptid;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    /**
     * Returned as stored; nothing here parses or validates the extension text.
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFromDeptid() {
        return fromDeptid;
    }

    public void setFromDeptid(String fromDeptid) {
        this.fromDeptid = fromDeptid;
    }

    public String getFromOrgid() {
        return fromOrgid;
    }

    public void setFromOrgid(String fromOrgid) {
        this.fromOrgid = fromOrgid;
    }

    public String getFromUserid() {
        return fromUserid;
    }

    public void setFromUserid(String fromUserid) {
        this.fromUserid = fromUserid;
    }

    public int getFromUsertype() {
        return fromUsertype;
    }

    /**
     * Sender type is an int here, as is this class's usertype, whereas PushData keeps usertype as
     * a String.
     */
    public void setFromUsertype(int fromUsertype) {
        this.fromUsertype = fromUsertype;
    }

    public int getHasatt() {
        return hasatt;
    }

    public void setHasatt(int hasatt) {
        this.hasatt = hasatt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgcategory() {
        return msgcategory;
    }

    public void setMsgcategory(String msgcategory) {
        this.msgcategory = msgcategory;
    }

    public String getMsglevel() {
        return msglevel;
    }

    public void setMsglevel(String msglevel) {
        this.msglevel = msglevel;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * needpush, needreply and needsms are kept as strings while the read and reply flags are ints;
     * all are passed through as set.
     */
    public String getNeedpush() {
        return needpush;
    }

    public void setNeedpush(String needpush) {
        this.needpush = needpush;
    }

    public String getNeedreply() {
        return needreply;
    }

    public void setNeedreply(String needreply) {
        this.needreply = needreply;
    }

    public String getNeedsms() {
        return needsms;
    }

    public void setNeedsms(String needsms) {
        this.needsms = needsms;
    }

    /**
     * Selection flag; it is parceled as one byte and survives a Parcel round trip.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Same effect as assigning the public summary field.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOutboxid() {
        return outboxid;
    }

    public void setOutboxid(String outboxid) {
        this.outboxid = outboxid;
    }

    public String getReadtime() {
        return readtime;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Returned as stored; nothing here limits its range.
     */
    public int getUserread() {
        return userread;
    }

    public void setUserread(int userread) {
        this.userread = userread;
    }

    public int getUserreply() {
        return userreply;
    }

    public void setUserreply(int userreply) {
        this.userreply = userreply;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    /**
     * Written with writeLong, just before summary in the parcel.
     */
    public long getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(long replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Sorts the newest ctime first. Equal times give 0, and a null or non-numeric ctime sorts
     * after every numeric one and equal to other such ctimes.
     */
    @Override
    public int compareTo(@NonNull PushDetailData chatContactData) {
        // ctime must be a decimal number string; anything else is read as the oldest time.
        return Long.compare(ctimeValue(chatContactData.getCtime()), ctimeValue(getCtime()));
    }

    /**
     * Long.parseLong throws NumberFormatException for null too, so null and "17x" both become
     * Long.MIN_VALUE. With ctimes "200", "100" and null, compareTo sorts them 200, 100, null; for
     * this "100" against "200", Long.compare(200, 100) returns 1, so this one goes later.
     */
    private static long ctimeValue(String ctime) {
        try {
            return Long.parseLong(ctime);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appid);
        dest.writeString(this.appname);
        dest.writeString(this.ctime);
        dest.writeString(this.deptid);
        dest.writeString(this.ext);
        dest.writeString(this.fromDeptid);
        dest.writeString(this.fromOrgid);
        dest.writeString(this.fromUserid);
        dest.writeInt(this.fromUsertype);
        dest.writeInt(this.hasatt);
        dest.writeString(this.id);
        dest.writeString(this.msgcategory);
        dest.writeString(this.msglevel);
        dest.writeInt(this.msgtype);
        dest.writeString(this.needpush);
        dest.writeString(this.needreply);
        dest.writeString(this.needsms);
        dest.writeString(this.orgid);
        dest.writeString(this.outboxid);
        dest.writeString(this.readtime);
        dest.writeString(this.replytime);
        dest.writeString(this.sender);
        dest.writeInt(this.state);
        dest.writeString(this.title);
        dest.writeString(this.userid);
        dest.writeInt(this.userread);
        dest.writeInt(this.userreply);
        dest.writeInt(this.usertype);
        // true is stored as byte 1 and false as 0; the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.replyNum);
        dest.writeString(this.summary);
    }

    /**
     * Needed for creating instances without a Parcel, since the Parcel constructor removes the
     * implicit one.
     */
    public PushDetailData() {
    }

    /**
     * Mirrors writeToParcel value for value; reading one value with the wrong type or order
     * misaligns every later field.
     */
    protected PushDetailData(Parcel in) {
        this.appid = in.readString();
        this.appname = in.readString();
        this.ctime = in.readString();
        this.deptid = in.readString();
        this.ext = in.readString();
        this.fromDeptid = in.readString();
        this.fromOrgid = in.readString();
        this.fromUserid = in.readString();
        this.fromUsertype = in.readInt();
        this.hasatt = in.readInt();
        this.id = in.readString();
        this.msgcategory = in.readString();
        this.msglevel = in.readString();
        this.msgtype = in.readInt();
        this.needpush = in.readString();
        this.needreply = in.readString();
        this.needsms = in.readString();
        this.orgid = in.readString();
        this.outboxid = in.readString();
        this.readtime = in.readString();
        this.replytime = in.readString();
        this.sender = in.readString();
        this.state = in.readInt();
        this.title = in.readString();
        this.userid = in.readString();
        this.userread = in.readInt();
        this.userreply = in.readInt();
        this.usertype = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.replyNum = in.readLong();
        this.summary = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the values, so 0.
        return 0;
    }

    /**
     * Lets the platform rebuild single messages and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<PushDetailData> CREATOR = new Parcelable.Creator<PushDetailData>() {
        @Override
        public PushDetailData createFromParcel(Parcel source) {
            return new PushDetailData(source);
        }

        @Override
        public PushDetailData[] newArray(int size) {
            return new PushDetailData[size];
        }
    };
}
