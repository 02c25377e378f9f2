// Stand-in (stubs/) for Umeng share's WXCallbackActivity (com.umeng.socialize.weixin.view), which
// is not served: the base of the screen WeChat returns to after a share or login. No share ever
// reaches WeChat here, so there is nothing to hand back: it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
