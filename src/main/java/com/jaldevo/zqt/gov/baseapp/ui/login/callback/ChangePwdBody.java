package com.jaldevo.zqt.gov.baseapp.ui.login.callback;

/**
 * Request body of the forgotten-password change: the phone, the SMS check code and the new password.
 */
public class ChangePwdBody {
    private String phone;
    private String code;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
