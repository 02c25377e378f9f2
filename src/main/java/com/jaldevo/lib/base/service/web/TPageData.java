package com.jaldevo.lib.base.service.web;

import com.jaldevo.lib.base.BaseBean;

/**
 * 消息中心分页数据的基类（JSON 字段 pageNo、totalNum、totalPage），子类加上各自的 itemList。
 */
public class TPageData extends BaseBean {
    private int pageNo;
    private int totalNum;
    private int totalPage;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
