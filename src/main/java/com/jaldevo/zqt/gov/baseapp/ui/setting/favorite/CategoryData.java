package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

import com.jaldevo.lib.base.BaseBean;

/**
 * A favourite / focus category: category is its code ("3" and "4" are focus lists), categoryAlias its title.
 */
public class CategoryData extends BaseBean {
    private String category;
    private String categoryAlias;

    public String getCategory() {
        return category;
    }

    public String getCategoryAlias() {
        return categoryAlias;
    }
}
