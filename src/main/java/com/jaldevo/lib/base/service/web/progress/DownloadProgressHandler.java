/*
 * Turns download progress reports into main-thread callbacks. sendMessage wraps each ProgressBean
 * in a message for a handler built on the main looper, and handleMessage unpacks it and hands the
 * counts to onProgress.
 */
package com.jaldevo.lib.base.service.web.progress;

import android.os.Looper;
import android.os.Message;

public abstract class DownloadProgressHandler extends ProgressHandler
{

    private static final int DOWNLOAD_PROGRESS = 1;

    protected ProgressHandler.ResponseHandler mHandler = new ProgressHandler.ResponseHandler(this, Looper.getMainLooper());

    @Override
    protected void sendMessage(ProgressBean progressBean)
    {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message message)
    {
        switch (message.what)
        {
            case DOWNLOAD_PROGRESS:
                ProgressBean progressBean = (ProgressBean) message.obj;
                // Bytes read are passed before the content length, followed by the done flag.
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
