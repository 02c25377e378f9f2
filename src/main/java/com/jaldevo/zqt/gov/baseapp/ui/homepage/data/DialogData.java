/*
 * Carries two public string fields, title and img, and has no behavior beyond an empty
 * constructor.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

public class DialogData extends BaseBean {
    public String title;
    public String img;

    public DialogData() {

    }

}
