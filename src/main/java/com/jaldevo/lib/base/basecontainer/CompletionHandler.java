package com.jaldevo.lib.base.basecontainer;

/**
 * 回调接口
 */
public interface CompletionHandler<T> {
    /**
     * 完成回调
     */
    public void complete();

    /**
     * 带返回值完成回调
     *
     * @param retValue 返回值
     */
    public void complete(T retValue);

    /**
     * 传递进度数据
     *
     * @param progressValue 进度数据
     */
    public void setProgressData(T progressValue);
}
