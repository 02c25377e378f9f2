// Stand-in (stubs/) for Umeng share's UMShareAPI (com.umeng.socialize), which is not served. The
// real one waits for client apps to return results; here no share ever leaves the app (see
// ShareAction), so nothing is pending: results passed on are not the share's, and release has
// nothing to free. Only the members the app calls.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Takes an activity result a share client would return; none is ever awaited here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Frees what was held for the activity; nothing is held here. */
    public void release() {
    }
}
