/*
 * Runs an update check against CommonConstants.WEB_UPDATE_URL and offers the newer APK. doUpdate
 * clears the target download folder and sends the request asynchronously. The callback then
 * extracts the version_info section, parses it with ParseXmlService and compares its VersionCode
 * to the installed one. A higher remote code opens a confirmation dialog on the UI thread, whose
 * right button downloads VersionURL through DownloadManagerHelper; otherwise an up-to-date toast
 * is shown when requested. Static fields carry the parsed data from the background callback to the
 * UI code.
 */
package com.jaldevo.lib.base.update;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.SSLCertificatesInit;
import com.jaldevo.lib.base.update.downloadmanager.DownloadManagerHelper;
import com.jaldevo.lib.base.util.AppUtils;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateHelper2 {
    /**
     * Shared between the background callback and the UI runnables; each call to doUpdate replaces
     * them.
     */
    private static HashMap<String, String> versionInfo;
    private static String UpdateData;
    private static String filePath;

    // 删除某个目录下的文件和文件夹
    private static void deleteFilesByDirectory(File directory) {
        // Recursive removal: files go at once, and directories lose every child first and then
        // themselves. A null or empty listing deletes the directory straight away. Nonexistent
        // paths are skipped and delete results are not checked.
        if (directory.isFile()) {
            directory.delete();
            return;
        }
        if (directory.isDirectory()) {
            File[] childFiles = directory.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                directory.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                deleteFilesByDirectory(childFiles[i]);
            }
            directory.delete();
        }
    }

    public static void doUpdate(final boolean showToast, final Context context, final FragmentActivity activity) {
        // Example: app name Demo yields <external storage>/Download/<LAST_PACKAGE_NAME>/Demo.apk,
        // later passed as the download destination.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + BaseApplication.LAST_PACKAGE_NAME + "/" + AppUtils.getAppName() + ".apk";
        // 删除安装包所在目录中之前的缓存文件
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // Wipes the entire containing folder, including any other files in it, before the check
        // even starts.
        deleteFilesByDirectory(parentFile);
        OkHttpClient client = new OkHttpClient();
        SSLSocketFactory[] sslSocketFactory = new SSLSocketFactory[1];
        X509TrustManager[] x509TrustManager = new X509TrustManager[1];
        // init writes the factory and trust manager into slot 0 of these arrays, so it has to run
        // before the builder reads them.
        SSLCertificatesInit.init(sslSocketFactory, x509TrustManager);
        // Five-second connect limit but 3000-second (50-minute) read and write limits, with
        // retries on connection failure.
        client = client.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory[0], x509TrustManager[0])
                .writeTimeout(3000, TimeUnit.SECONDS) // 设置写的超时时间
                .readTimeout(3000, TimeUnit.SECONDS) //设置读取超时时间
                .retryOnConnectionFailure(true)
                .build();
        // The request carries a fixed Referer header alongside the update URL.
        Request request = new Request.Builder().addHeader("Referer", "*.cloud.example").url(CommonConstants.WEB_UPDATE_URL).build();
        Call call = client.newCall(request);
        // The call runs on an OkHttp thread, and results reach the screen only through
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (activity == null) {
                    return;
                }
                // Reads the whole body into one string; string() also closes the body.
                String xml = response.body().string();
                ParseXmlService service = new ParseXmlService();
                versionInfo = new HashMap<String, String>();
                UpdateData = null;
                try{
                    // Slices from the start of <version_info> to the end of </version_info>. A
                    // missing opening tag makes indexOf return -1, so substring throws, and
                    // UpdateData stays null for the check below.
                    UpdateData = xml.substring((xml.indexOf("<version_info>")),
                            (xml.indexOf("</version_info>")) + "</version_info>".length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (UpdateData == null || UpdateData.equals("")) {
                    return;
                }
                InputStream inputStream = new ByteArrayInputStream(UpdateData.getBytes());
                try {
                    versionInfo = service.parseXml(inputStream);
                    // A null or non-numeric VersionCode throws here and is swallowed by the catch
                    // at the end.
                    int currentVersionCode = Integer.parseInt(versionInfo.get("VersionCode").toString());
                    int localVersionCode = VersionUtil.getVersionCode(context);
                    // Logs the extracted block with the local code appended directly, e.g.
                    // ...</version_info>11.
                    LogUtils.e("@@@@" + UpdateData + localVersionCode);
                    // Strictly greater: remote 12 over local 11 prompts, while equal codes fall to
                    // the else branch.
                    if (currentVersionCode > localVersionCode) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String versionName = versionInfo.get("VersionName");
                                String versionDescription = versionInfo.get("VersionDescription");
                                String url = versionInfo.get("VersionURL");

                                View view = LayoutInflater.from(activity).inflate(R.layout.alert_dialog, null);
                                // Cannot be cancelled, so it stays open until a button is pressed.
                                final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).create();
                                TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
                                TextView btLeft = (TextView) view.findViewById(R.id.bt_left);
                                TextView btRight = (TextView) view.findViewById(R.id.bt_right);
                                tvMsg.setText("发现新版本!版本名称:" + versionName + ",是否需要更新 ?");
                                btLeft.setText("下次再说");
                                btRight.setText("立即更新");
                                btLeft.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                btRight.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        DownloadManagerHelper helper = new DownloadManagerHelper(context);
                                        // The download URL comes from the VersionURL entry; an
                                        // empty or missing value shows a toast instead.
                                        if (!StringUtils.isEmpty(url)) {
                                            helper.updateForNotification(activity, url, filePath);
                                        } else {
                                            ToastUtil.showCenterToast("应用地址不存在 ");
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else {
                        // When showToast is false, finding no newer version ends without feedback.
                        if (showToast) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showCenterToast("当前版本已是最新版本");
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    // Any parsing or comparison error is only printed to the stack trace output.
                    e.printStackTrace();
                }
            }
        });

    }
}
