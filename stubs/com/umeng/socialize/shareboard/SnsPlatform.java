// Stand-in (stubs/) for Umeng share's SnsPlatform (com.umeng.socialize.shareboard), which is not
// served: one entry of the share board, handed to the board listener with the pick.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public final SHARE_MEDIA platform;
    public final String showWord;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        this.showWord = platform.getLabel();
    }
}
