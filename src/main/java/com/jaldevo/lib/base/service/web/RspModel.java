package com.jaldevo.lib.base.service.web;

import com.jaldevo.lib.base.BaseBean;

/**
 * The envelope of every server reply: {"status": 200, "msg": "...", "data": ...}.
 */
public class RspModel<T> extends BaseBean {

    private int status;
    private String msg;
    public T data;
    public Object results;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isoK() {
        return status == 200;
    }
}
