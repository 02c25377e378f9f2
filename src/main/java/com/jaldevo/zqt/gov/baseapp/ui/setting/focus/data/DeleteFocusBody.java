package com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data;

/**
 * Body naming the followed item to drop (by its baseId).
 */
public class DeleteFocusBody {
    private String baseId;

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }
}
