package com.jaldevo.zqt.gov.baseapp.ui.app.data;

/**
 * Request body of the app centre (all apps by category): user and unit, paging by offset / limit, mobile apps only.
 */
public class CompanyAppBody {
    private String userId;
    private String labelId;
    private boolean recommend;
    private boolean moblie;
    private String offset;
    private String limit;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setMoblie(boolean moblie) {
        this.moblie = moblie;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
