package com.jaldevo.lib.base;

/**
 * @Description Activity/Fragment基类中实现此接口，实现基本的错误提示，Loading等统一功能
 */
public interface BaseView {
    /**
     * 弹出提示loading框
     */
    void showProgress();
    /**
     * 关闭提示loading框
     */
    void dismissProgress();
}
