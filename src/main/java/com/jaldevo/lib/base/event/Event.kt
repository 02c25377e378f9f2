/*
 * Defines the nested, mutable payload of a tracking event: an outer holder with one EventBean,
 * which carries a header, a data block, a code and an app id. Every field is nullable and starts
 * as null, so callers fill only what they need.
 */
package com.jaldevo.lib.base.event

import com.jaldevo.lib.base.BaseBean

class Event : BaseBean() {

    var event: EventBean? = null

    class EventBean : BaseBean() {
        /**
         * header : {}
         * data : {"type":"","index":"","labelId":"","userid":"","device":"","client":""}
         * code : app-track
         * appId :
         */
        var header: HeaderBean? = null
        var data: DataBean? = null
        var code: String? = null
        var appId: String? = null

        class HeaderBean : BaseBean() {
            /**
             * UploadEvent sets this to "PRO".
             */
            var env: String? = null
        }

        class DataBean : BaseBean() {
            /**
             * type :
             * index :
             * labelId :
             * userid :
             * device :
             * client :
             */
            var type: String? = null
            var index: String? = null
            var labelId: String? = null
            var userid: String? = null
            var device: String? = null
            var client: String? = null
        }
    }


}
