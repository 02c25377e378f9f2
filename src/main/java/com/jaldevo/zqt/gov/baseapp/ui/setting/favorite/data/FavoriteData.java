package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * One favourite (a document or form the user starred); image may be a URL, detailUrl opens it.
 */
public class FavoriteData extends BaseBean {
    private String id;
    private String title;
    private String source;
    private String date;
    private String image;
    private String detailUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
