/*
 * Person entry with read-only user id, name and base id. isChecked and allTopDeptIds are public
 * mutable fields, and allTopDeptIds starts as an empty list so callers can add without a null
 * check.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人页面的一个人员。isChecked 表示已勾选；allTopDeptIds 记录加载它的上级部门 id，勾选整个部门时据此去掉部门下已选的人。
 */
public class MemberData extends BaseBean {
    private String userId;
    private String realname;
    private String baseId;
    public boolean isChecked;
    public List<String> allTopDeptIds = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }

    public String getBaseId() {
        return baseId;
    }
}
