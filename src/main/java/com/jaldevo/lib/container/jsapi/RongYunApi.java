/*
 * Holds the container activity for JsApi but defines no bridge methods of its own.
 */
package com.jaldevo.lib.container.jsapi;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;

/**
 * 融云Api
 */

public class RongYunApi extends JsApi {
    public RongYunApi(ContainerActivity activity) {
        this.activity = activity;
    }

}
