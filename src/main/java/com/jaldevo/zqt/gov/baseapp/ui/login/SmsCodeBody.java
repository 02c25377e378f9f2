/*
 * Plain mutable request body for asking the server to send an SMS code: the presenter fills phone,
 * tempCode, signName and ifValid before calling getLoginCode. Fields have no checks; unset ones
 * stay null, or false for ifValid.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login;

public class SmsCodeBody {
    private boolean ifValid;
    private String phone;
    private String signName;
    private String tempCode;

    public boolean isIfValid() {
        return ifValid;
    }

    public void setIfValid(boolean ifValid) {
        this.ifValid = ifValid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTempCode() {
        return tempCode;
    }

    public void setTempCode(String tempCode) {
        this.tempCode = tempCode;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }
}
