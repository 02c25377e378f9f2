package com.jaldevo.zqt.gov.baseapp.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * One entry of a news tab list.
 */
public class RecNewsData extends BaseBean {
}
