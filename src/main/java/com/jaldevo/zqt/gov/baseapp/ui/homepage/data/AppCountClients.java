/*
 * Pairs a client id string with an integer count, a plain bean with no logic beyond its getters
 * and setters.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

public class AppCountClients  extends BaseBean {
    private String clientId;
    private int count;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
