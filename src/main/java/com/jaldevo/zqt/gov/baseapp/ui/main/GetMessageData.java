package com.jaldevo.zqt.gov.baseapp.ui.main;

import com.jaldevo.lib.base.BaseBean;

/**
 * One message of an inbox query.
 */
public class GetMessageData extends BaseBean {
}
