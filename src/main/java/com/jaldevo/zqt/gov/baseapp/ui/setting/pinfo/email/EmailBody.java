package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.email;

/**
 * Request body of the e-mail change.
 */
public class EmailBody {
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
