/*
 * Holds two read-only string ids, the institution's own and its parent's, exposed through getters.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseBean;

/**
 * 当前用户所在机构：id 为本机构，parentId 为上级机构，选人时只保留这两个机构的部门和人员。
 */
public class InsData extends BaseBean {
    private String id;
    private String parentId;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }
}
