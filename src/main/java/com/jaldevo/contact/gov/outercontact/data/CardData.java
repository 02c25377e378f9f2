/*
 * Holds six recognised card fields as read-only strings that travel between screens as a
 * Parcelable. The one constructor reads from a Parcel, and writeToParcel writes the same six
 * strings in the same order, so both must change together.
 */
package com.jaldevo.contact.gov.outercontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 名片识别结果；以 Parcelable 放在 Intent 的 "info" 中交给 AddOuterActivity 预填表单。
 */
public class CardData implements Parcelable {
    private String name;
    private String cellphone;
    private String position;
    private String company;
    private String email;
    private String address;

    /**
     * The order must match writeToParcel exactly; a mismatch would put, say, the company into the
     * position field.
     */
    protected CardData(Parcel in) {
        name = in.readString();
        cellphone = in.readString();
        position = in.readString();
        company = in.readString();
        email = in.readString();
        address = in.readString();
    }

    /**
     * The Parcelable mechanism looks this up to rebuild cards and to size arrays of them.
     */
    public static final Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel in) {
            return new CardData(in);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cellphone);
        dest.writeString(position);
        dest.writeString(company);
        dest.writeString(email);
        dest.writeString(address);
    }

    public String getName() {
        return name;
    }

    /** 手机号 */
    public String getCellphone() {
        return cellphone;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
