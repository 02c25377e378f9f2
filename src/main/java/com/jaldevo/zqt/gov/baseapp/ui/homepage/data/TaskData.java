/*
 * A read-only task record: every field is a String exposed only through a getter, and there are no
 * setters, so each getter returns null until something outside these methods fills the field.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * One task of the to-do / done lists; createdTime "yyyy-MM-dd HH:mm", originColor "#RRGGBB".
 */
public class TaskData extends BaseBean {
    private String name;
    private String sender;
    private String origin;
    private String originColor;
    private String createdTime;
    private String url;

    public String getName() {
        return name;
    }

    public String getSender() {
        return sender;
    }

    public String getOrigin() {
        return origin;
    }

    public String getOriginColor() {
        return originColor;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getUrl() {
        return url;
    }
}
