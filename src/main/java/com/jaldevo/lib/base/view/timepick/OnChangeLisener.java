/*
 * Callback interface with a single method that receives the currently selected java.util.Date.
 */
package com.jaldevo.lib.base.view.timepick;

import java.util.Date;

/**
 * 日期选择框滚动选择时回传当前选中的时间
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
