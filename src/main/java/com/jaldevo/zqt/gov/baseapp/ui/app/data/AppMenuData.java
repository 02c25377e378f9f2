/*
 * One app-centre category. It has its key and name, a page of apps in appList, and sub-categories
 * as DividAppData, each with its own page of apps. Only appTypeChildren can be replaced after
 * parsing.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * A category of the app centre: its own page of apps, or sub-categories (appTypeChildren).
 */
public class AppMenuData extends BaseBean {
    private String key;
    private String name;
    private SinglePageData appList;
    private List<DividAppData> appTypeChildren;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public SinglePageData getAppList() {
        return appList;
    }

    public List<DividAppData> getAppTypeChildren() {
        return appTypeChildren;
    }

    public void setAppTypeChildren(List<DividAppData> appTypeChildren) {
        this.appTypeChildren = appTypeChildren;
    }
}
