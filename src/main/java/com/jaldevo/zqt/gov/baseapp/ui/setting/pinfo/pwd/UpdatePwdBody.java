package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd;

/**
 * Request body of the password change when logged in; client id and secret name the app.
 */
public class UpdatePwdBody {
    private String clientId;
    private String clientSecret;
    private String oldPassword;
    private String newPassword;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
