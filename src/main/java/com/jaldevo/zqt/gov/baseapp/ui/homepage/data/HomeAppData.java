/*
 * Models one list entry with display, address, ordering and count fields. The entry can travel
 * between Android components through a Parcel and can be sorted by its numeric orders string. Two
 * getters fall back to a second field when the first is empty, so callers reading address or
 * avatar need not check appAddress or logo themselves. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel is read back by position. CREATOR connects that
 * constructor to the framework.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseBean;

public class HomeAppData extends BaseBean implements Parcelable,Comparable<HomeAppData> {
    public boolean isEdit;
    private String appAddress;

    private  String avatar;
    private  String logo;
    private  String address;
    private  String city;
    private  String content;
    private  String id;
    public  String relId;
    private  String isAcctive;
    private  boolean isRecommend;
    private  int number;
    private  String pcAddress;
    private  String orders;
    private  String title;
    private  String type;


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

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }


    public String getAppAddress() {
        return appAddress;
    }

    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }

    /**
     * Returns address when it is non-empty, otherwise appAddress when that is non-empty. If both
     * are null or empty it returns address as stored, which may be null or "". Example: address ""
     * with appAddress set returns appAddress.
     */
    public String getAddress() {
        if  (!StringUtils.isEmpty(address)){
            return  address;
        } else if (!StringUtils.isEmpty(appAddress)){
            return  appAddress;
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Uses the same fallback as getAddress, with logo standing in for an empty avatar. If both are
     * null or empty, the stored avatar is returned, whether null or "".
     */
    public String getAvatar() {
        if  (!StringUtils.isEmpty(avatar)){
            return  avatar;
        } else if (!StringUtils.isEmpty(logo)){
            return  logo;
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getIsAcctive() {
        return isAcctive;
    }

    public void setIsAcctive(String isAcctive) {
        this.isAcctive = isAcctive;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sorts by orders read as an integer. A null or empty orders sorts before any numbered entry,
     * and two empty values count as equal. Numeric comparison puts "2" before "10", which a string
     * comparison would not. A non-empty value that is not an integer makes Integer.valueOf throw
     * NumberFormatException, so a sort over such entries throws.
     */
    @Override
    public int compareTo(@NonNull HomeAppData o) {
        if  (StringUtils.isEmpty(orders) ){
            return StringUtils.isEmpty(o.getOrders()) ? 0 : -1;
        } else if  (StringUtils.isEmpty(o.getOrders()) ){
            return 1;
        } else  if(Integer.valueOf(orders) < Integer.valueOf(o.getOrders())){
            return -1;
        } else  if(Integer.valueOf(orders) > Integer.valueOf(o.getOrders())){
            return 1;
        } else {
            return 0;
        }
    }
    /**
     * Creates an empty instance to be filled through setters, alongside the Parcel constructor.
     */
    public HomeAppData() {

    }
    /**
     * Writes every field in a fixed order, with booleans sent as one byte each: 1 for true, 0 for
     * false. address comes after type rather than next to appAddress, and the Parcel constructor
     * reads it at that same position. Any field added here must be read at the matching position
     * there, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
        dest.writeString(this.appAddress);
        dest.writeString(this.avatar);
        dest.writeString(this.logo);
        dest.writeString(this.city);
        dest.writeString(this.content);
        dest.writeString(this.id);
        dest.writeString(this.relId);
        dest.writeString(this.isAcctive);
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.number);
        dest.writeString(this.pcAddress);
        dest.writeString(this.orders);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.address);
        dest.writeInt(this.countClient);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; any non-zero byte counts as
     * true.
     */
    protected HomeAppData(Parcel in) {

        this.isEdit = in.readByte() != 0;
        this.appAddress = in.readString();
        this.avatar = in.readString();
        this.logo = in.readString();
        this.city = in.readString();
        this.content = in.readString();
        this.id = in.readString();
        this.relId = in.readString();
        this.isAcctive = in.readString();
        this.isRecommend = in.readByte() != 0;
        this.number = in.readInt();
        this.pcAddress = in.readString();
        this.orders = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.address = in.readString();
        this.countClient = in.readInt();
    }

    /**
     * Parcelable requires a public static field named CREATOR. The framework uses it to rebuild
     * instances through the protected constructor and to allocate typed arrays.
     */
    public static final Creator<HomeAppData> CREATOR = new Creator<HomeAppData>() {
        @Override
        public HomeAppData createFromParcel(Parcel source) {
            return new HomeAppData(source);
        }

        @Override
        public HomeAppData[] newArray(int size) {
            return new HomeAppData[size];
        }
    };

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
