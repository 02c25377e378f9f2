/*
 * Two callbacks that report a finished or a cancelled download.
 */
package com.jaldevo.lib.base.update.downloadmanager;

public interface DownloadContract {
    /** 下载完成 */
    public abstract void downloadComplete();

    /** 下载取消 */
    public abstract void downloadCancel();
}
