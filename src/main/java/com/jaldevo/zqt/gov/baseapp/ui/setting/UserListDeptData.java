package com.jaldevo.zqt.gov.baseapp.ui.setting;

import com.jaldevo.lib.base.BaseBean;

/**
 * One department of the user in the current unit (listDeptsByUserIdAndLabelId).
 */
public class UserListDeptData extends BaseBean {
    private String deptName;

    public String getDeptName() {
        return deptName;
    }
}
