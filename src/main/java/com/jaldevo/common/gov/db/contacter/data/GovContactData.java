/*
 * Carries one company contact between screens as a Parcelable, and also serves as a plain bean
 * with a getter and setter per field. writeToParcel and the Parcel constructor move the same
 * sixteen strings in the same order, which lets a contact survive an Intent round trip. The
 * no-argument constructor builds an empty contact for setters to fill.
 */
package com.jaldevo.common.gov.db.contacter.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 企业联络人；以 Parcelable 放在 Intent 的 "gov"/"data" 中传递，也存入常用联系人表（type=gov）。
 */
public class GovContactData implements Parcelable {
    private String id;
    private String userId;
    private String userName;
    private String phone;
    private String position;
    private String comName;
    private String email;
    private String imId;
    /**
     * baseid and companyId are separate strings; neither is derived from the other here.
     */
    private String baseid;
    private String categoryId;
    private String categoryName;
    /**
     * landlinePhone is kept apart from phone; both are free strings with no format check.
     */
    private String landlinePhone;
    private String qq;
    private String weixin;
    /**
     * creditId is stored and passed through unchanged; nothing here validates it.
     */
    private String creditId;
    private String companyId;

    public GovContactData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * swapping two lines here silently puts, say, the phone into the name. A null written by
     * writeString comes back as null.
     */
    protected GovContactData(Parcel in) {
        id = in.readString();
        userId = in.readString();
        userName = in.readString();
        phone = in.readString();
        position = in.readString();
        comName = in.readString();
        email = in.readString();
        imId = in.readString();
        baseid = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        landlinePhone = in.readString();
        qq = in.readString();
        weixin = in.readString();
        creditId = in.readString();
        companyId = in.readString();
    }

    /**
     * The Parcelable mechanism looks up this static field by name to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray sizes arrays for typed
     * array reads.
     */
    public static final Creator<GovContactData> CREATOR = new Creator<GovContactData>() {
        @Override
        public GovContactData createFromParcel(Parcel in) {
            return new GovContactData(in);
        }

        @Override
        public GovContactData[] newArray(int size) {
            return new GovContactData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen strings. A new field must be added here and in the Parcel constructor at
        // the same position, or every later field shifts on read.
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(phone);
        dest.writeString(position);
        dest.writeString(comName);
        dest.writeString(email);
        dest.writeString(imId);
        dest.writeString(baseid);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(landlinePhone);
        dest.writeString(qq);
        dest.writeString(weixin);
        dest.writeString(creditId);
        dest.writeString(companyId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getBaseid() {
        return baseid;
    }

    public void setBaseid(String baseid) {
        this.baseid = baseid;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLandlinePhone() {
        return landlinePhone;
    }

    public void setLandlinePhone(String landlinePhone) {
        this.landlinePhone = landlinePhone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getCreditId() {
        return creditId;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
