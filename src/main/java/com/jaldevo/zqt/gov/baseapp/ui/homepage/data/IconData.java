package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * The to-do count reply of the task service.
 */
public class IconData extends BaseBean {
}
