/*
 * A company entry with a getter and setter for each of three strings and no other logic.
 */
package com.jaldevo.contact.gov.company.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 单位列表中的一个企业：名称、企业 baseid、统一社会信用代码。
 */
public class CompanyTree extends BaseBean {
    private String name;
    /**
     * Spelled baseid, as in DeleteLinkBody and UpdateLinkBody, so the value can be copied across
     * by the same name.
     */
    private String baseid;
    private String creditId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseid() {
        return baseid;
    }

    public void setBaseid(String baseid) {
        this.baseid = baseid;
    }

    public String getCreditId() {
        return creditId;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }
}
