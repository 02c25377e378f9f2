package com.jaldevo.lib.base.service.web.progress;

public interface ProgressListener
{
    /**
     * @param totalBytes 文件的总长度
     * @param currentBytes 当前已经下载或上传的字节数
     * @param done 是否下载或上传结束
     */
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
