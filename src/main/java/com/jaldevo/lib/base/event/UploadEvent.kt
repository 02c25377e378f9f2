/*
 * Assembles a tracking event in memory for one call. It prepares an OkHttp client builder, adding
 * the logging interceptor only when one is returned. It then fills an Event.EventBean from the
 * given name and url, the current user's ids, a fixed device string and a client tag derived from
 * the package name.
 */
package com.jaldevo.lib.base.event

import com.jaldevo.lib.base.BaseApplication
import com.jaldevo.lib.base.service.CommonConstants
import com.jaldevo.lib.base.user.CurrentUser
import com.jaldevo.lib.base.util.HttpLoggerInterceptor
import okhttp3.OkHttpClient

class UploadEvent {
    companion object {
        fun uploadEvent(url: String, name: String) {
            val builder = OkHttpClient.Builder()
            // getHttpLoggerInterceptor may return null, and the also block runs only for a
            // non-null result.
            HttpLoggerInterceptor.getHttpLoggerInterceptor()?.also {
                builder.addInterceptor(it)
            }
            val uploadEvent = Event()
            val event = Event.EventBean()
            val header = Event.EventBean.HeaderBean().apply {
                env = "PRO"

            }

            val data = Event.EventBean.DataBean().apply {
                type = name
                index = url
                labelId = CurrentUser.getCurrentUser().userDetails.baseId
                userid = CurrentUser.getCurrentUser().userDetails.userId
                device = "android"
                // The check matches "gov" anywhere in the package name, so such a package gives
                // "gov" and any other gives "com".
                client = if (BaseApplication.application.packageName.contains("gov")) "gov" else "com"
            }

            event.apply {
                appId = CommonConstants.APP_CODE
                code = "app-track"
                this.data = data
                this.header = header
            }

        }
    }
}
