/*
 * Serializable holder pairing a title string with a value of any type.
 */
package com.jaldevo.lib.base.view.wheelview;

import java.io.Serializable;

/**
 * 自定义滚轮选择控件 实体类
 */

public class BaseWheelViewBean<T> implements Serializable {
    public String title;
    public T bean;
}
