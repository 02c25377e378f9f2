/*
 * Gives fragments a fixed lifecycle hook order. On create it registers with EventBus and calls
 * register(); on destroy it unregisters and calls unRegister(). Progress calls are routed to the
 * host activity.
 */
package com.jaldevo.lib.base;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevo.lib.base.util.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类：与 BaseActivity 对应。创建时注册 EventBus 并调用 register()，销毁时反注册并调用 unRegister()；
 * 加载框交给宿主 Activity（BaseView）显示。
 */
public abstract class BaseFragment extends Fragment implements BaseView, IRegister {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the fragment stops receiving
        // events once it is destroyed.
        EventBusHelper.unregister(this);
        unRegister();
    }

    /**
     * Subclasses override this to handle Message events on the main thread; the base body ignores
     * them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {

    }

    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }

    @Override
    public void showProgress() {
        // Does nothing when the fragment is detached (getActivity() is null) or when the host is
        // not a BaseView.
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).showProgress();
        }
    }

    @Override
    public void dismissProgress() {
        if (getActivity() instanceof BaseView) {
            ((BaseView) getActivity()).dismissProgress();
        }
    }
}
