package com.jaldevo.lib.base.user;

import com.jaldevo.lib.base.BaseBean;

/**
 * A government unit the user may log in to (govList); CurrentUser keeps the chosen one.
 */
public class Gov extends BaseBean {

    private String labelId;
    private String name;

    public Gov() {
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
