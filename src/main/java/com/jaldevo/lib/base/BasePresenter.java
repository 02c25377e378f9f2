package com.jaldevo.lib.base;

/**
 * @Description Presenter基类，需要绑定View
 */
public abstract class BasePresenter<T extends BaseView> implements IBasePresenter<T> {
    public T mRootView;

    @Override
    public void attachView(T rootView) {
        this.mRootView = rootView;
    }

    @Override
    public void detachView() {
        mRootView = null;
    }

    /**
     * 检查是否已绑定View，未绑定时抛出异常
     */
    public void checkView() {
        if (mRootView == null) {
            throw new RuntimeException("Please First use function attachView()");
        }
    }
}
