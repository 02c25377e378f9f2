package com.jaldevo.zqt.gov.baseapp.ui.login;

/**
 * The SMS check inside LoginBody: the phone, the SMS template code the code was sent with, and the code the user typed.
 */
public class SmsValidDto {
    private String phone;
    private String tempCode;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
