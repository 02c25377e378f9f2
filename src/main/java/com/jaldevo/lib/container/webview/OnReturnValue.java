package com.jaldevo.lib.container.webview;

/**
 * 原生调用js方法（JSWebView.callHandler）后，js返回值的回调
 */
public interface OnReturnValue<T> {
    /**
     * @param retValue js方法的返回值
     */
    void onValue(T retValue);
}
