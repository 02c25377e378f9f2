/*
 * One sub-category under an AppMenuData, with a key, a name and a page of apps. Its key can be set
 * but not read back here, unlike name and appList.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * A sub-category of the app centre with its page of apps.
 */
public class DividAppData extends BaseBean {
    private String key;
    private String name;
    private SinglePageData appList;

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SinglePageData getAppList() {
        return appList;
    }

    public void setAppList(SinglePageData appList) {
        this.appList = appList;
    }
}
