package com.jaldevo.lib.base;

/**
 * @Description 订阅者，EventBus注册订阅者
 */
public interface IRegister {
    /**
     * 注册订阅者
     */
    void register();

    /**
     * 解除订阅者
     */
    void unRegister();
}
