/*
 * Downloads a URL to a local path and reports to the page through a CompletionHandler. download
 * builds a GET request and enqueues it on an OkHttp client. In the response callback it streams
 * the body to disk, sending a progress object each time the whole percentage changes. It finishes
 * with exactly one complete call carrying either a failure or the saved path. When autoOpen is
 * true, openFile is then posted to the UI thread. result builds the shared code and msg JSON used
 * by every message.
 */
package com.jaldevo.lib.container.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonObject;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.jsapi.JsonCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：下载进度以 {code,msg,progress} 通过 setProgressData 交给页面，
 * 完成后 {code,msg,filePath}；autoOpen 为 true 时下载完用系统应用打开
 */
public class DownloadHelper {

    public static void download(final ContainerActivity activity, String url, String fileName, final String localFilePath,
                                String apiKey, final Boolean autoOpen, final CompletionHandler completionHandler) {
        Request.Builder requestBuilder = new Request.Builder().url(url).get();
        // The apikey header is added only for a non-empty key.
        if (!StringUtils.isEmpty(apiKey)) {
            requestBuilder.addHeader("apikey", apiKey);
        }
        // Connect attempts give up after 20 seconds, and a read waiting for data gives up after 60
        // seconds.
        OkHttpClient client = ProgressHelper.addProgress(null)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so the handler is called off the
        // UI thread.
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                completionHandler.complete(result(JsonCode.FAIL, "下载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status closes the body and reports the code, for example 下载失败：404.
                if (!response.isSuccessful()) {
                    response.close();
                    completionHandler.complete(result(JsonCode.FAIL, "下载失败：" + response.code()));
                    return;
                }
                final File file = new File(localFilePath);
                // Missing parent directories are created so FileOutputStream can create the file.
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // contentLength is -1 when the server sends no length. Progress then stays -1, and
                // no progress events are sent.
                long total = response.body().contentLength();
                try (InputStream is = response.body().byteStream(); OutputStream os = new FileOutputStream(file)) {
                    byte[] buff = new byte[8192];
                    long sum = 0;
                    int len;
                    int lastProgress = -1;
                    while ((len = is.read(buff)) != -1) {
                        os.write(buff, 0, len);
                        sum += len;
                        // Multiplying in long avoids int overflow on large files; 1,000,000 of
                        // 2,000,000 bytes gives 50.
                        int progress = total > 0 ? (int) (sum * 100 / total) : -1;
                        // Only a change of whole percent is sent, so a file with a known length
                        // produces at most 101 progress events.
                        if (progress != lastProgress && progress >= 0) {
                            lastProgress = progress;
                            JsonObject progressData = result(JsonCode.SUCCESS, JsonCode.SUCCESS.getName());
                            progressData.addProperty("progress", progress);
                            completionHandler.setProgressData(progressData);
                        }
                    }
                    os.flush();
                } catch (IOException e) {
                    completionHandler.complete(result(JsonCode.FAIL, "下载失败"));
                    return;
                }
                JsonObject done = result(JsonCode.SUCCESS, JsonCode.SUCCESS.getName());
                done.addProperty("filePath", localFilePath);
                // The handler completes before the file is opened, so the page gets the path even
                // when no app can open it.
                completionHandler.complete(done);
                // A null autoOpen counts as false.
                if (autoOpen != null && autoOpen) {
                    // startActivity is posted to the UI thread because this callback runs on a
                    // worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openFile(activity, file);
                        }
                    });
                }
            }
        });
    }

    /**
     * 用系统中能打开该类型文件的应用打开
     */
    public static void openFile(Activity activity, File file) {
        try {
            // The authority must match a FileProvider declared as the application id plus
            // ".provider", and the file must lie under its configured paths.
            Uri fileUri = FileProvider.getUriForFile(activity, CommonConstants.APPLICATION_ID + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Lets the receiving app read the content URI without storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, MIMETypeUtil.getMIMEType(file));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showCenterToast("没找到合适的软件打开文档");
        }
    }

    static JsonObject result(JsonCode code, String msg) {
        JsonObject js = new JsonObject();
        // The numeric code is stored as its string form, not as a JSON number.
        js.addProperty("code", String.valueOf(code.getCode()));
        js.addProperty("msg", msg);
        return js;
    }
}
