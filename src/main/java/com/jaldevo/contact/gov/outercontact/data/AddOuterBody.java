/*
 * A write-only request body for an external contact: nine setters, no getters, and any unset field
 * stays null. Its field names mirror OuterMemberData minus id and avatar, so values copy across
 * one to one.
 */
package com.jaldevo.contact.gov.outercontact.data;

/**
 * 添加外部联系人的请求体（JSON）。
 */
public class AddOuterBody {
    /**
     * userid is set by the caller; nothing here fills it in.
     */
    private String userid;
    private String name;
    private String phone;
    private String address;
    private String company;
    private String email;
    private String note;
    private String deptname;
    private String position;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
