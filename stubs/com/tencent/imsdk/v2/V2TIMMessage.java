// Stand-in (stubs/) for Tencent IM's V2TIMMessage (com.tencent.imsdk.v2), which is not served: a
// text message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final String text;

    V2TIMMessage(String text) {
        this.text = text;
    }
}
