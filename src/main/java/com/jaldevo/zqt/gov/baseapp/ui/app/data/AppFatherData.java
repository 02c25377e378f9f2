/*
 * Holds the app centre's top-level categories as a list of AppMenuData, as parsed from the
 * server's response.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * The app centre: its top categories.
 */
public class AppFatherData extends BaseBean {
    private List<AppMenuData> appTypeChildren;

    public List<AppMenuData> getAppTypeChildren() {
        return appTypeChildren;
    }

    public void setAppTypeChildren(List<AppMenuData> appTypeChildren) {
        this.appTypeChildren = appTypeChildren;
    }
}
