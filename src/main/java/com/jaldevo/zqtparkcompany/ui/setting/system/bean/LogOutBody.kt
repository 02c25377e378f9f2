/*
 * Carries a user id, device token and app code as strings, plus an integer user type, in read-only
 * properties of a BaseBean subclass.
 */
package com.jaldevo.zqtparkcompany.ui.setting.system.bean

import com.jaldevo.lib.base.BaseBean

class LogOutBody(val userid: String,
                 val devicetoken: String,
                 val appcode: String,
                 val usertype: Int) : BaseBean()
