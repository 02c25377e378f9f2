/*
 * A write-only parameter holder for deleting a company contact. It has four setters and no
 * getters, so unset values stay null.
 */
package com.jaldevo.contact.gov.company.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 删除企业联系人的参数。
 */
public class DeleteLinkBody extends BaseBean {
    private String orgId;
    private String baseid;
    /**
     * Nothing here checks that the four values belong together.
     */
    private String linkId;
    private String categoryId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setBaseid(String baseid) {
        this.baseid = baseid;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
