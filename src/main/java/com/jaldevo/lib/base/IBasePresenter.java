package com.jaldevo.lib.base;

/**
 * @Description Presenter基类，需要绑定View
 */
public interface IBasePresenter<T extends BaseView> {
    /**
     * 绑定View
     *
     * @param rootView
     */
    void attachView(T rootView);

    /**
     * 解除View的绑定
     */
    void detachView();
}
