/*
 * Holds the container activity for JsApi but defines no bridge methods of its own.
 */
package com.jaldevo.lib.container.jsapi;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;

/**
 * 腾讯云Api
 */

public class IMTencentApi extends JsApi {
    public IMTencentApi(ContainerActivity activity) {
        this.activity = activity;
    }

}
