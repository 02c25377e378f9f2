package com.jaldevo.zqt.gov.baseapp.ui.setting;

/**
 * Request body of the avatar change: the picture as base64 PNG data.
 */
public class PortraitBody {
    private String portrait;

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
