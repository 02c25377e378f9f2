package com.jaldevo.lib.base.view.gridview;

/**
 * 可拖动排序网格的适配器接口：把 startPosition 处的项移到 endPosition
 */
public interface DragAdapterInterface {
    void reOrder(int startPosition, int endPosition);
}
