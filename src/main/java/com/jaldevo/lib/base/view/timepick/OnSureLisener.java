/*
 * Callback interface with a single method that receives the confirmed java.util.Date.
 */
package com.jaldevo.lib.base.view.timepick;

import java.util.Date;

/**
 * 日期选择框点“确定”时回传选中的时间
 */
public interface OnSureLisener {
    void onSure(Date date);
}
