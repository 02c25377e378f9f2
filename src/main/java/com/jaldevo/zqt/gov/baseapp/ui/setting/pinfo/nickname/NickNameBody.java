package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.nickname;

/**
 * Request body of the nickname change.
 */
public class NickNameBody {
    private String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
