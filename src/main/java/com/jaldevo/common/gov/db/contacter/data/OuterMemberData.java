/*
 * Carries one external contact between screens as a Parcelable, and also serves as a settable
 * bean. The Parcel constructor and writeToParcel move eleven strings in one fixed order, so the
 * two must change together. The empty constructor lets callers fill a contact through setters.
 */
package com.jaldevo.common.gov.db.contacter.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外部联系人；以 Parcelable 放在 Intent 的 "outer" 中传递，也存入常用联系人表（type=out）。
 */
public class OuterMemberData implements Parcelable {
    private String id;
    /**
     * userid is separate from id, which getId documents as the record id; the two are not checked
     * against each other here.
     */
    private String userid;
    private String name;
    private String position;
    private String note;
    private String address;
    private String company;
    private String phone;
    private String email;
    private String avatar;
    /**
     * deptname is a free string; nothing here ties it to a department record.
     */
    private String deptname;

    public OuterMemberData() {
    }

    /**
     * Reads in the same order writeToParcel writes. Any mismatch between the two shifts every
     * later value into the wrong field.
     */
    protected OuterMemberData(Parcel in) {
        id = in.readString();
        userid = in.readString();
        name = in.readString();
        position = in.readString();
        note = in.readString();
        address = in.readString();
        company = in.readString();
        phone = in.readString();
        email = in.readString();
        avatar = in.readString();
        deptname = in.readString();
    }

    /**
     * The Parcelable mechanism looks this up to rebuild instances from a Parcel and to size arrays
     * of them.
     */
    public static final Creator<OuterMemberData> CREATOR = new Creator<OuterMemberData>() {
        @Override
        public OuterMemberData createFromParcel(Parcel in) {
            return new OuterMemberData(in);
        }

        @Override
        public OuterMemberData[] newArray(int size) {
            return new OuterMemberData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eleven strings, nulls included, in the order the Parcel constructor reads them
        // back.
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(note);
        dest.writeString(address);
        dest.writeString(company);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(avatar);
        dest.writeString(deptname);
    }

    /** 外部联系人记录的 id（删除时作为 externalId） */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }
}
