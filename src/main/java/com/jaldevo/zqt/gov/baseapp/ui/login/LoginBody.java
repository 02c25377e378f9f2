/*
 * A write-only request body: its eight fields are each set through their own setter and never read
 * back in Java, so any field left unset stays null in the verifyUserApp request.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login;

/**
 * Request body of verifyUserApp (SMS-code login); smsValidDto carries the phone and the code.
 */
public class LoginBody {
    private String clientId;
    private String clientSecret;
    private String deviceType;
    private String type;
    private String code;
    private String deviceToken;
    private String appCode;
    /**
     * Holds the very object passed to setSmsValidDto, not a copy, so changing that object
     * afterwards also changes this body.
     */
    private SmsValidDto smsValidDto;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setSmsValidDto(SmsValidDto smsValidDto) {
        this.smsValidDto = smsValidDto;
    }
}
