/*
 * Holds a single constant, SLIDE, the one animation callers can choose.
 */
package com.jaldevo.lib.base.view.panterdialog.enums;

/**
 * 对话框出现/消失的动画
 */
public enum Animation {
    SLIDE
}
