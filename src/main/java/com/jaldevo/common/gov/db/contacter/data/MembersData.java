/*
 * A plain organization-member bean with a getter and setter per field and no logic. Setters store
 * values as given, without validation, and unset fields read as null.
 */
package com.jaldevo.common.gov.db.contacter.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 组织架构中的成员；也存入常用联系人表（type=org）。
 */
public class MembersData extends BaseBean {
    /**
     * id and userId are two separate strings; this class never links or compares them.
     */
    private String id;
    private String userId;
    /**
     * Spelled baseId here but baseid on GovContactData, so copying between the two needs explicit
     * mapping.
     */
    private String baseId;
    /**
     * username and realname are stored separately; nothing here falls back from one to the other
     * when one is null.
     */
    private String username;
    private String realname;
    private String phone;
    private String companyName;
    /**
     * avatar is kept as a plain string; this class does not load or check it.
     */
    private String avatar;
    private String email;
    private String imId;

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

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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
}
