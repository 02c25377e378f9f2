package com.jaldevo.lib.base.service.web.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 生成带下载进度回报的 OkHttpClient.Builder；handler 为 null 时就是普通的 Builder。
 */
public final class ProgressHelper {

    private ProgressHelper() {
    }

    public static OkHttpClient.Builder addProgress(final ProgressHandler progressHandler) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (progressHandler == null) {
            return builder;
        }
        final ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                ProgressBean bean = new ProgressBean();
                bean.setBytesRead(currentBytes);
                bean.setContentLength(totalBytes);
                bean.setDone(done);
                progressHandler.sendMessage(bean);
            }
        };
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                return original.newBuilder()
                        .body(new ProgressResponseBody(original.body(), listener))
                        .build();
            }
        });
        return builder;
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }
}
