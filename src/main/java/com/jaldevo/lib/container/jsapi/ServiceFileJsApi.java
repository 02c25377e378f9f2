/*
 * Exposes file services to the page's JavaScript: printing the web view, showing a picture full
 * screen, downloading a URL to shared storage and uploading a local file. Each bridge method takes
 * its arguments as a JSONObject and answers through a CompletionHandler. It answers at once with
 * an error object when a required key is missing; otherwise the work is handed to DownloadHelper
 * or UploadHelper once PermissionMgr reports the storage permission granted. download is the
 * longest path: it settles a file name and extension, builds a path under an app-named folder in
 * external storage and, when that file already exists, asks the user whether to download again or
 * open the existing copy. UI work such as printing and dialogs is posted with runOnUiThread.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.framework.BigPhotoActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.file.DownloadHelper;
import com.jaldevo.lib.container.file.UploadHelper;
import com.jaldevo.lib.container.webview.JSWebView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件服务
 */
public class ServiceFileJsApi extends JsApi {


    /**
     * Web view whose current page printPaper hands to the print framework; set once by the
     * constructor.
     */
    JSWebView mWebView;

    /**
     * The activity is used for dialogs, intents and permission checks, the web view only for
     * printing.
     */
    public ServiceFileJsApi(ContainerActivity context, JSWebView mWebView) {
        this.activity = context;
        this.mWebView = mWebView;
    }


    /**
     * 调用打印方法
     *
     * @param params 参数对象
     * @return 打印结果
     */
    @JavascriptInterface
    public String printPaper(Object params) {
        // The success object is returned at once, before the print dialog appears, so the returned
        // value does not reflect the print job's outcome; print() is posted to the UI thread
        // because WebView and PrintManager calls belong there.
        JsonObject jsonObject = createJsonObject();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print();
            }
        });
        return jsonObject.toString();
    }

    /**
     * 打印
     */
    private void print() {
        // Builds a print adapter from the web view's rendered content and starts a job whose
        // default attributes are A4, monochrome and no margins; these are only defaults that the
        // system print dialog lets the user change.
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        String jobName = "test Document";
        PrintDocumentAdapter printDocumentAdapter = mWebView.createPrintDocumentAdapter("printDemo html");
        printManager.print(jobName, printDocumentAdapter, new PrintAttributes.Builder().
                setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                build());
    }

    /**
     * Opens BigPhotoActivity with the fileUrl value as its "url" extra and completes with the
     * plain success object as soon as the activity is started; a missing fileUrl completes with an
     * error and starts nothing. The arguments must arrive as an org.json JSONObject, or the cast
     * throws.
     */
    @JavascriptInterface
    public void bigPhoto(Object jsonObject,CompletionHandler completionHandlerFinal) throws JSONException {
        JsonObject result = createJsonObject();
        JSONObject data = (JSONObject) jsonObject;
        if (data.has("fileUrl")) {
            String url = data.getString("fileUrl");
            Intent intent = new Intent(activity, BigPhotoActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            completionHandlerFinal.complete(result);
        } else {
            completionHandlerFinal.complete(createErrorJsonObject("缺少fileUrl参数"));
        }
    }

    public String getFileName(String url, String apiK) {
        // 1. check
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        String result = null;
        // 2. process
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("Accept", "application/json");
            requestBuilder.get();
            if (!apiK.isEmpty()){
                requestBuilder.addHeader("apikey", apiK);
            }
            Request request = requestBuilder.build();
            OkHttpClient okHttpClient = new OkHttpClient();
            // execute
            Call call = okHttpClient.newCall(request);
            Response response = call.execute();

            // response.request() is the request that produced this response, so after OkHttp's
            // default redirect handling its URL can differ from url; any query string stays in the
            // result, since everything after the last slash is kept.
            HttpUrl httpUrl = response.request().url();
            if (httpUrl != null) {
                String urlStr = httpUrl.toString();
                result = urlStr.substring(urlStr.lastIndexOf("/") + 1);
            }
            response.close();


            // 3. return result
            return result;
        } catch (IOException e) {
            return result;
        }
    }
    /**
     * Resolves a file name and extension, then downloads url into <external storage>/<app
     * name>/<name>. title, mineType, autoOpen (default true) and api-key are optional, and api-key
     * is sent both to getFileName and to DownloadHelper. Despite its name, mineType ends up
     * holding a bare extension such as pdf, which replaces the extension of the name.
     */
    @JavascriptInterface
    public void download(Object jsonObject, final CompletionHandler completionHandlerFinal) throws JSONException {
        final JsonObject result = createJsonObject();
        JSONObject data = (JSONObject) jsonObject;
        String mineType = "";
        if (data.has("mineType"))
            mineType = data.getString("mineType");
        String name = "";
        if (data.has("title"))
            name = data.getString("title");
        if (data.has("url")) {
            final String urlFinal = data.getString("url");
            //是否自动打开文件
            final Boolean autoOpenFinal = data.has("autoOpen") ? data.getBoolean("autoOpen") : true;

            //efs文件下载需要携带的apiKey
            String efsApiKeyTem = "";
            if (data.has("api-key")){
                efsApiKeyTem = data.getString("api-key");
            }
            //获取文件名
            if (StringUtils.isEmpty(name)){
                // Without a title the name comes from the server's final URL, which costs a
                // blocking network request before any download starts.
                name = getFileName(urlFinal,efsApiKeyTem);
            }
            if (StringUtils.isEmpty(mineType)) {
                // When mineType is absent the extension is guessed first from the URL via
                // MimeTypeMap, then from the text after the last dot of the name; e.g. url
                // .../get?id=7 gives no URL extension, so name report.PDF yields PDF.
                if (!StringUtils.isEmpty(urlFinal)) {//有url但没有mineType，看文件后缀猜一猜
                    try {
                        mineType = MimeTypeMap.getFileExtensionFromUrl(urlFinal);
                        if (StringUtils.isEmpty(mineType)&&!StringUtils.isEmpty(name)) {
                            if (name.contains(".") && name.split("\\.").length > 1) {//这种情况看文件名后缀再猜一猜
                                mineType = name.split("\\.")[name.split("\\.").length - 1];
                            }
                        }
                    } catch (Exception e) {//这种情况看文件名后缀再猜一猜
                        if (!StringUtils.isEmpty(name)) {
                            if (name.contains(".") && name.split("\\.").length > 1) {
                                mineType = name.split("\\.")[name.split("\\.").length - 1];
                            }
                        }
                    }
                } else {//没有url
                    //这种情况看文件名后缀再猜一猜
                    if (!StringUtils.isEmpty(name)) {
                        if (name.contains(".") && name.split("\\.").length > 1) {
                            mineType = name.split("\\.")[name.split("\\.").length - 1];
                        }
                    }
                }
            }


            if (!StringUtils.isEmpty(mineType)) {
                // A real MIME type is cut to its subtype and lowercased, e.g. application/PDF
                // becomes pdf; a value without a slash is kept exactly as given.
                if (mineType.contains("/")) {
                    mineType = mineType.substring(mineType.lastIndexOf("/") + 1, mineType.length()).toLowerCase();
                }
            }else {
                mineType="";
            }
            //这种名字格式 1.jpg
            if (!StringUtils.isEmpty(name) && name.contains(".") && name.split("\\.").length > 1) {
                name = name.substring(0, name.lastIndexOf(".")) + "." + mineType;
            } else if (StringUtils.isEmpty(name) && !StringUtils.isEmpty(urlFinal) && urlFinal.contains("/") && urlFinal.split("/").length > 1) {
                String urlSplit[] = urlFinal.split("/");
                name = urlSplit[urlSplit.length - 1] + "." + mineType;
            }

            final String efsApiKeyFinal = efsApiKeyTem;
            final String fileNameFinal = name;
            // The same path is passed to DownloadHelper and is reported back as filePath when the
            // user keeps an existing file.
            final String localFilePathFinal = Environment
                    .getExternalStorageDirectory()
                    + "/"
                    + AppUtils.getAppName()
                    + "/"
                    + fileNameFinal;
            //检查文件是否存在
            if (isFileExist(localFilePathFinal)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setMessage("同名文件已存在，是否覆盖同名文件？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                                            @Override
                                            public void permissionHasGranted(String permission) {
                                                // Overwrite runs the same download as the
                                                // no-conflict path, after the storage permission
                                                // check.
                                                DownloadHelper.download(activity, urlFinal, fileNameFinal, localFilePathFinal, efsApiKeyFinal, autoOpenFinal, completionHandlerFinal);
                                            }
                                        });

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        File file = new File(localFilePathFinal);

                                        // Keeping the existing file completes the JavaScript call
                                        // first, with filePath set, so the page receives the path
                                        // even if no app can open the file afterwards.
                                        result.addProperty("filePath", localFilePathFinal);
                                        completionHandlerFinal.complete(result);
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            try {
                                                Uri fileUri = FileProvider.getUriForFile(activity, CommonConstants.APPLICATION_ID + ".provider", file);
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                intent.setDataAndType(fileUri, MIMETypeUtil.getMIMEType(file));
                                                activity.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                ToastUtil.showCenterToast("没找到合适的软件打开文档");
                                                e.getMessage();
                                            }

                                        } else {
                                            // Below API 24 a plain file URI still works;
                                            // setDataAndType replaces the data set on the line
                                            // before.
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                Uri uri = Uri.fromFile(file);
                                                intent.setData(uri);
                                                intent.setDataAndType(uri, MIMETypeUtil.getMIMEType(file));
                                                activity.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                ToastUtil.showCenterToast("没找到合适的软件打开文档");
                                                e.getMessage();
                                            }
                                        }

                                    }
                                })
                                .show();
                    }
                });
                return;
            }

            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    DownloadHelper.download(activity, urlFinal, fileNameFinal, localFilePathFinal, efsApiKeyFinal, autoOpenFinal, completionHandlerFinal);
                }
            });
        } else {
            completionHandlerFinal.complete(createErrorJsonObject("缺少url参数"));
        }
    }

    /**
     * Uploads a local file to destUrl. fileUrl, destUrl and mineType must all be present,
     * otherwise one error names all three. Double quotes are stripped from fileUrl, api-key
     * defaults to empty, and a missing file is reported before any permission prompt.
     */
    @JavascriptInterface
    public void upload(Object jsonObject, final CompletionHandler completionHandlerFinal) throws JSONException {
        JSONObject data = (JSONObject) jsonObject;
        if (data.has("fileUrl") && data.has("destUrl") && data.has("mineType")) {
            final String filePath = data.getString("fileUrl").replace("\"", "");
            final String destUrlFinal = data.getString("destUrl");
            final String mineTypeFinal = data.getString("mineType");
            String efsApiKey = "";
            if (data.has("api-key"))
                efsApiKey = data.getString("api-key");
            final String efsApiKeyFinal = efsApiKey;
            final Map<String, String> params = new HashMap<>();
            if (data.has("params")) {
                JSONObject paramsJSONObject = data.getJSONObject("params");
                // Each entry of the optional params object is copied into a flat string map with
                // optString, so numbers and booleans arrive as their text forms.
                Iterator<String> keys = paramsJSONObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, paramsJSONObject.optString(key));
                }
            }
            String filePathArr[] = filePath.split("/");
            if (filePathArr != null && filePathArr.length > 0) {
                final String fileNameFinal = filePathArr[filePathArr.length - 1];
            }
            final File fileFinal = new File(filePath);
            if (!fileFinal.exists()) {
                completionHandlerFinal.complete(createErrorJsonObject("源文件不存在"));
                return;
            }
            PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permission) {
                    UploadHelper.upload(activity, destUrlFinal, efsApiKeyFinal, fileFinal, params, completionHandlerFinal);
                }
            });
        } else {
            completionHandlerFinal.complete(createErrorJsonObject("缺少fileUrl,destUrl,mineType参数"));
        }
    }

    /**
     * Uploads a file only when type is "efs"; any other type completes with an error that names
     * it. fileUrl is URL-decoded to find the local file, e.g. /sdcard/My%20Doc.pdf becomes
     * /sdcard/My Doc.pdf, and a + also becomes a space. UploadHelper still receives the undecoded
     * fileUrl string together with the decoded File.
     */
    @JavascriptInterface
    public void uploadFile(Object jsonObject, final CompletionHandler completionHandlerFinal) throws JSONException {
        JSONObject data = (JSONObject) jsonObject;
        File fileTem;
        if (data.has("type") && data.has("fileUrl")) {
            final String type = data.getString("type");
            final String finalFileUrl = data.getString("fileUrl");
            String filePathArr[] = finalFileUrl.split("/");
            if (filePathArr != null && filePathArr.length > 0) {
                String fileName = filePathArr[filePathArr.length - 1];
            }
            try {
                // 文件路径 url 做解码
                fileTem = new File(URLDecoder.decode(finalFileUrl, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                fileTem = new File(finalFileUrl);
            }
            final File fileFinal = fileTem;
            if (!fileFinal.exists()) {
                completionHandlerFinal.complete(createErrorJsonObject("源文件不存在"));
                return;
            }

            if (!StringUtils.isEmpty(type) && type.equals("efs")) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        UploadHelper.upload(activity, finalFileUrl, fileFinal, completionHandlerFinal);
                    }
                });
            } else {
                completionHandlerFinal.complete(createErrorJsonObject("不支持的type：" + type));
            }
        } else {
            completionHandlerFinal.complete(createErrorJsonObject("缺少type,fileUrl参数"));
        }

    }


    /**
     * 判断文件是否存在
     */
    private Boolean isFileExist(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
