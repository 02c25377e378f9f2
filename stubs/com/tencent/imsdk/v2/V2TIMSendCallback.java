// Stand-in (stubs/) for Tencent IM's V2TIMSendCallback (com.tencent.imsdk.v2), which is not
// served: how a send reports progress and outcome.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> {
    void onProgress(int progress);

    void onSuccess(T t);

    void onError(int code, String desc);
}
