/*
 * Holds a user id, page number, page size and status, all as strings. Each setter stores "" in
 * place of null, and each getter returns "" for a null field. Because the getters check too,
 * fields that were never set also come back as "" rather than null.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

public class UserTodoBody {
    private String uid;

    private String pageNum;
    private String pageSize;
    private String status;

    public String getUid() {
        return uid == null ? "" :uid;
    }

    public void setUid(String uid) {
        this.uid = uid == null ? "" :uid;
    }

    public String getPageNum() {
        return pageNum == null ? "" :pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum == null ? "" :pageNum;
    }

    public String getPageSize() {
        return pageSize == null ? "" :pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize == null ? "" :pageSize;
    }

    public String getStatus() {
        return status == null ? "" :status;
    }

    public void setStatus(String status) {
        this.status = status == null ? "" :status;
    }
}
