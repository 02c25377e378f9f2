/*
 * Holds one app entry as sent by the server: its display fields, its addresses, and the
 * edit-screen flags isEdit, canAdd and isAdded. getAddress and getAvatar fall back to a second
 * field when the first is empty. compareTo orders entries by the numeric value of orders, with
 * empty orders first. The Parcel constructor and writeToParcel carry the fields between components
 * and must keep one shared field order.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.service.web.PageDataTObject;

public class AppData extends PageDataTObject implements Parcelable, Comparable<AppData> {
    // 编辑模式
    public boolean isEdit = false;
    // 是否可被添加
    public boolean canAdd = true;

    /**
     * getAddress reads both address and appAddress and prefers address.
     */
    private String address;
    private String appAddress;
    private String avatar;
    private String avatarBig;
    private String city;
    private String content;
    private String id;
    public String relId;
    private boolean isRecommend;
    private String isActive;
    private String number;
    /**
     * Stored as a string but parsed as an int by compareTo, so a non-empty value must hold a
     * decimal integer.
     */
    private String orders;
    private String pcAddress;
    private String title;
    private String titleEn;
    private String type;
    private String logo;
    /**
     * Starts false and survives a parcel round trip as one byte.
     */
    private boolean isAdded = false;
    private int countClient;

    public int getCountClient() {
        return countClient;
    }

    public void setCountClient(int countClient) {
        this.countClient = countClient;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns address unless it is empty, then appAddress unless that is empty too. Otherwise it
     * returns address itself, which may be null or empty. For example, an empty address with a
     * non-empty appAddress yields appAddress.
     */
    public String getAddress() {
        if (!StringUtils.isEmpty(address)) {
            return address;
        }
        if (!StringUtils.isEmpty(appAddress)) {
            return appAddress;
        }
        return address;
    }

    public String getAppAddress() {
        return appAddress;
    }

    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Uses the same fallback as getAddress, with logo as the second choice, so setLogo changes
     * what this returns while avatar is empty.
     */
    public String getAvatar() {
        if (!StringUtils.isEmpty(avatar)) {
            return avatar;
        }
        if (!StringUtils.isEmpty(logo)) {
            return logo;
        }
        return avatar;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPcAddress() {
        return pcAddress;
    }

    public void setPcAddress(String pcAddress) {
        this.pcAddress = pcAddress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    /**
     * Android looks up this public static CREATOR to rebuild AppData objects from a Parcel,
     * through the protected constructor below.
     */
    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    @Override
    public int compareTo(@NonNull AppData o) {
        if(StringUtils.isEmpty(orders)) {
            return StringUtils.isEmpty(o.getOrders()) ? 0 : -1;
        } else {
            if(StringUtils.isEmpty(o.getOrders())) {
                return 1;
            }

        }
        // A non-empty orders value that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException here.
        if(Integer.valueOf(orders) < Integer.valueOf(o.getOrders())) {
            return -1;
        } else if(Integer.valueOf(orders) > Integer.valueOf(o.getOrders())) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them, and each boolean comes back
     * true for any non-zero byte. Adding or moving a field means changing both methods at the same
     * position.
     */
    protected AppData(Parcel in) {
        isEdit = in.readByte() != 0;
        canAdd = in.readByte() != 0;
        address = in.readString();
        appAddress = in.readString();
        avatar = in.readString();
        avatarBig = in.readString();
        city = in.readString();
        content = in.readString();
        id = in.readString();
        relId = in.readString();
        isRecommend = in.readByte() != 0;
        isActive = in.readString();
        number = in.readString();
        orders = in.readString();
        pcAddress = in.readString();
        title = in.readString();
        titleEn = in.readString();
        type = in.readString();
        logo = in.readString();
        isAdded = in.readByte() != 0;
    }

    /**
     * Builds an entry in code with the default flags: isEdit false, canAdd true, isAdded false.
     */
    public AppData() {

    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 or 0, which the constructor reads back with
        // != 0.
        dest.writeByte((byte) (isEdit ? 1 : 0));
        dest.writeByte((byte) (canAdd ? 1 : 0));
        dest.writeString(address);
        dest.writeString(appAddress);
        dest.writeString(avatar);
        dest.writeString(avatarBig);
        dest.writeString(city);
        dest.writeString(content);
        dest.writeString(id);
        dest.writeString(relId);
        dest.writeByte((byte) (isRecommend ? 1 : 0));
        dest.writeString(isActive);
        dest.writeString(number);
        dest.writeString(orders);
        dest.writeString(pcAddress);
        dest.writeString(title);
        dest.writeString(titleEn);
        dest.writeString(type);
        dest.writeString(logo);
        dest.writeByte((byte) (isAdded ? 1 : 0));
    }
}
