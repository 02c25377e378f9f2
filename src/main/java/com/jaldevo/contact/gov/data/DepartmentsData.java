/*
 * A read-only department bean whose natural order follows its orders field rather than its name or
 * id.
 */
package com.jaldevo.contact.gov.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * 组织机构中的一个部门（gov_dept/tree 返回的一项）：名称、人数、是否有下级部门；
 * 按 orders（部门排序号）排列。
 */
public class DepartmentsData extends BaseBean implements Comparable<DepartmentsData> {
    private String id;
    private String name;
    private int deptNum;
    private boolean hasChild;
    private int orders;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 部门人数 */
    public int getDeptNum() {
        return deptNum;
    }

    /** 是否有下级部门 */
    public boolean isHasChild() {
        return hasChild;
    }

    @Override
    public int compareTo(DepartmentsData o) {
        // Sorts ascending by orders, so 2 comes before 5. Integer.compare avoids the overflow a
        // subtraction could hit, and equal orders compare as 0.
        return Integer.compare(orders, o.orders);
    }
}
