/*
 * A JsApi subclass that only stores the given container activity.
 */
package com.jaldevo.lib.container.jsapi;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;

public class DJIJsApi extends JsApi {
    public DJIJsApi(ContainerActivity act) {
        this.activity = act;
    }
}
