/*
 * Extends the add body with three write-only identifiers, so an update carries every add field
 * plus these three. Unset fields stay null.
 */
package com.jaldevo.contact.gov.company.addlink.data;

/**
 * 修改企业联系人的请求体：新增时的字段，另加企业 baseid、联系人类型和联系人 id。
 */
public class UpdateLinkBody extends AddLinkBody {
    private String baseid;
    private String categoryId;
    private String userId;

    public void setBaseid(String baseid) {
        this.baseid = baseid;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
