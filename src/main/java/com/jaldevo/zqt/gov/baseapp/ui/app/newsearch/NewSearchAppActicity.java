/*
 * An activity whose only member supplies the layout resource used by BaseActivity.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.newsearch;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.zqt.gov.baseapp.R;

public class NewSearchAppActicity extends BaseActivity {

    @Override
    public int layoutID() {
        return R.layout.new_search_act;
    }
}
