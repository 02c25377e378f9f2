package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * A page of tasks from the to-do / done service (not wrapped in RspModel).
 */
public class TaskListData extends BaseBean {
    private int totalCount;
    private int totalPage;
    private List<TaskData> datas;

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<TaskData> getDatas() {
        return datas;
    }
}
