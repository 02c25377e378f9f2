/*
 * Holds one message-center category as read-only data. There are no setters, so an unset count
 * reads as 0 and an unset name as null.
 */
package com.jaldevo.chat.gov.main;

import com.jaldevo.lib.base.BaseBean;

/**
 * 消息中心的一个分类（tabList 的 itemList 一项）：分类名、消息类型、未读数。
 */
public class TabData extends BaseBean {

    private String appname;
    private int msgtype;
    private int unreadnum;

    public String getAppname() {
        return appname;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public int getUnreadnum() {
        return unreadnum;
    }
}
