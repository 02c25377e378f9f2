// Stand-in (stubs/) for Tencent IM's V2TIMOfflinePushInfo (com.tencent.imsdk.v2), which is not
// served: what an offline push for a message would carry. Only the member the app calls.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private byte[] ext;

    public void setExt(byte[] ext) {
        this.ext = ext;
    }
}
