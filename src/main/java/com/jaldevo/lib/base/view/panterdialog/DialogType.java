/*
 * Selects how PanterDialog builds its list: a checked list confirmed by button, or a list that
 * confirms on tap.
 */
package com.jaldevo.lib.base.view.panterdialog;

/**
 * 对话框内容类型：SINGLECHOICE 单选列表，确定按钮回传选中项；CENTERSINGLECHOICE 居中列表，点击即回传。
 */
public enum DialogType {
    SINGLECHOICE,
    CENTERSINGLECHOICE
}
