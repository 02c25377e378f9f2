package com.jaldevo.lib.base.service.web.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 进度回调的基类：网络线程调用 sendMessage，子类把消息切到目标线程后在 handleMessage 里调用 onProgress。
 */
public abstract class ProgressHandler {

    protected abstract void sendMessage(ProgressBean progressBean);

    protected abstract void handleMessage(Message message);

    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);

    /**
     * 把消息交回 ProgressHandler.handleMessage 的 Handler（弱引用，不阻止其回收）。
     */
    protected static class ResponseHandler extends Handler {

        private final WeakReference<ProgressHandler> mProgressHandler;

        public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
            super(looper);
            mProgressHandler = new WeakReference<>(progressHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            ProgressHandler progressHandler = mProgressHandler.get();
            if (progressHandler != null) {
                progressHandler.handleMessage(msg);
            }
        }
    }
}
