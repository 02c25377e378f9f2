package com.jaldevo.zqt.gov.baseapp.ui.splash;

import com.jaldevo.lib.base.BaseBean;

/**
 * The reply of the token check (oauth/check_token); a refused token comes back as an HTTP error.
 */
public class AutoLoginData extends BaseBean {
}
