package com.jaldevo.zqt.gov.baseapp.ui.main;

import com.jaldevo.lib.base.BaseBean;

/**
 * Bean with plain string fields, all null until set.
 */
public class MessageData extends BaseBean {
    private String test;

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    private String msgtype;
    private String outboxid;

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getOutboxid() {
        return outboxid;
    }

    public void setOutboxid(String outboxid) {
        this.outboxid = outboxid;
    }
}
