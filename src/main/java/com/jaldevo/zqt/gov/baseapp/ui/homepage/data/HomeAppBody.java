package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.zqt.gov.baseapp.ui.app.data.CompanyAppBody;

/**
 * Request body of the app lists (my apps, search): the app centre's body and the title to search.
 */
public class HomeAppBody extends CompanyAppBody {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
