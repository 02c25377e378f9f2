/*
 * Pairs a status code with optional data and message. The companion factories pick the status, so
 * callers read status to tell success, error, loading and auto-login apart.
 */
package com.jaldevo.lib.base.service.web

data class Resource<out T>(val status: Int, val data: T?, val msg: String?) {
    companion object {

        const val SUCCESS = 0

        const val ERROR = 1

        const val LOADING = 2

        const val AUTO_LOGIN = 3

        fun <T> success(data: T?): Resource<T> {
            return Resource(SUCCESS, data, null)
        }

        fun <T> error(data: T?, msg: String): Resource<T> {
            return Resource(ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(LOADING, data, null)
        }

        /**
         * Auto-login carries neither data nor a message.
         */
        fun <T> autoLogin(): Resource<T> {
            return Resource(AUTO_LOGIN, null, null)
        }
    }
}
