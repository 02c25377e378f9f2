/*
 * Sends a file as a multipart form POST and reports the outcome to a page-side CompletionHandler,
 * as a JsonObject built by DownloadHelper.result. One upload takes a caller-given URL, extra form
 * fields and an optional apikey header. The other posts to the EFS host's file/upload path with
 * the current user's bearer token. Both hand the finished request to send, which builds a client
 * and enqueues it, so the handler is called later on OkHttp's callback thread, not the caller's.
 */
package com.jaldevo.lib.container.file;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonObject;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.container.jsapi.JsonCode;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传（multipart，文件字段名 file），服务器的应答文本放在 data 中交给页面
 */
public class UploadHelper {

    /**
     * 上传到页面指定的地址，formParams 作为表单字段一并提交
     */
    public static void upload(ContainerActivity activity, String destUrl, String apiKey, File file,
                              Map<String, String> formParams, CompletionHandler completionHandler) {
        // Form fields are added before the file part, in the map's iteration order.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formParams != null) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The file part always uses the field name "file" and a MIME type looked up from the file
        // itself.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(MIMETypeUtil.getMIMEType(file)), file));
        Request.Builder requestBuilder = new Request.Builder().url(destUrl).post(body.build());
        // The header is added only for a non-empty key, so null or "" sends none.
        if (!StringUtils.isEmpty(apiKey)) {
            requestBuilder.addHeader("apikey", apiKey);
        }
        send(requestBuilder.build(), completionHandler);
    }

    /**
     * 上传到efs文件服务
     */
    public static void upload(ContainerActivity activity, String fileUrl, File file, CompletionHandler completionHandler) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(MIMETypeUtil.getMIMEType(file)), file))
                .build();
        // The token is read from the current user at call time, and the URL is the EFS base plus
        // "file/upload".
        Request request = new Request.Builder().url(CommonConstants.BASE_URL_API_EFS + "file/upload")
                .addHeader("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken())
                .post(body)
                .build();
        send(request, completionHandler);
    }

    private static void send(Request request, final CompletionHandler completionHandler) {
        // A new client is built for each request, with a 20 s connect limit and 60 s read and
        // write limits.
        OkHttpClient client = ProgressHelper.addProgress(null)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellations all end as a FAIL result with the
                // same message, and the exception is not passed on.
                completionHandler.complete(DownloadHelper.result(JsonCode.FAIL, "上传失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, so error responses are
                // consumed too.
                String answer = response.body().string();
                if (!response.isSuccessful()) {
                    // Any non-2xx status becomes FAIL with the code appended, e.g. a 413 gives
                    // "上传失败：413".
                    completionHandler.complete(DownloadHelper.result(JsonCode.FAIL, "上传失败：" + response.code()));
                    return;
                }
                JsonObject result = DownloadHelper.result(JsonCode.SUCCESS, JsonCode.SUCCESS.getName());
                // The server's reply reaches the page as raw text in data, not as parsed JSON.
                result.addProperty("data", answer);
                completionHandler.complete(result);
            }
        });
    }
}
