package com.jaldevo.lib.container.activity.gov.contactchoose;

import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人页面的一个部门：deptNum 为部门（含下级）人数，hasChild 表示有下级部门。
 */
public class DeptData extends BaseBean {
    private String id;
    private String name;
    private int deptNum;
    private boolean hasChild;
    private String insId;
    public boolean isChecked;
    public List<String> allTopDeptIds = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDeptNum() {
        return deptNum;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public String getInsId() {
        return insId;
    }
}
