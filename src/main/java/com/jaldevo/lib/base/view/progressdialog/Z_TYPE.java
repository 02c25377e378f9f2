/*
 * Holds one constant, ROTATE_CIRCLE, which is also ZLoadingDialog's default.
 */
package com.jaldevo.lib.base.view.progressdialog;

/**
 * 加载动画的样式
 */
public enum Z_TYPE {
    ROTATE_CIRCLE
}
