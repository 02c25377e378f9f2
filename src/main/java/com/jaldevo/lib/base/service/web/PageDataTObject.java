package com.jaldevo.lib.base.service.web;

/**
 * 分页数据的基类（JSON 字段 curPage、pageCount、recordCount），子类加上各自的 itemList。
 */
public class PageDataTObject {
    private int curPage;
    private int pageCount;
    private int recordCount;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
