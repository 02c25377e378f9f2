package com.jaldevo.zqt.gov.baseapp.ui.app.editor;

import java.util.List;

/**
 * Request body saving the user's own apps in the unit: the chosen app ids in their order.
 */
public class EditBody {
    private String userId;
    private String labelId;
    private List<String> appIds;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }
}
