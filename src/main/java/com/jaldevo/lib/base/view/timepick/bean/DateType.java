package com.jaldevo.lib.base.view.timepick.bean;

/**
 * 日期选择框显示的滚轮：年月日 / 时分 / 年月日时分
 */
public enum DateType {
    TYPE_YMD,
    TYPE_HM,
    TYPE_YMDHM
}
