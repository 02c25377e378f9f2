/*
 * Checks a server for newer versions of zipped web bundles, then downloads and unpacks them into
 * the app's internal files directory. checkH5Update picks an endpoint from the app's package name
 * and current user, then reads a JSON object that maps bundle names to version and zip URL. It
 * compares each entry with the version and URL kept in AppSPManager. The home bundle is queued
 * into zipDownloadList and fetched in order by downloadLoop; other bundles are only flagged, and
 * downloadMiniApplication fetches them later. The static ZIP_NAME and zipDownloadList are shared
 * by the check, the download chain and unZipApache, and progress and results reach callers through
 * OnH5DownloadListener on OkHttp's callback threads.
 */
package com.jaldevo.lib.base.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one download state: the current bundle name and the
 * queue.
 */
public class H5UpdateHelper3 {

    /**
     * Bundle key that checkH5Update downloads at once and that checkHasNativeIndex() tests by
     * default; any other key from the server is only marked as needing an update.
     */
    public static final String ZQT_HOME = "ZQT_Home";
    /**
     * Name of the bundle being handled right now. It is overwritten for each JSON key during the
     * check and for each step of downloadLoop, and the response callback reads it back to build
     * file paths, so it must still hold the step's name when that callback runs.
     */
    private static String ZIP_NAME = ZQT_HOME;
    /**
     * One map per queued bundle, with the keys name, name+"_url" and name+"_version". It is
     * cleared at the start of each check, and its indexes match those of the zipNames list passed
     * to downloadLoop.
     */
    private static List<Map<String, String>> zipDownloadList = new ArrayList<Map<String, String>>();

    /**
     * Root for all bundles: a bundle NAME is saved as root/NAME/NAME.zip and unpacked into
     * root/NAME, and its entry page is expected at root/NAME/NAME/index.html.
     */
    public static String DOWNLOAD_H5_FILE_PATH = BaseApplication.application.getFilesDir().getAbsolutePath();
    /**
     * Asynchronous: the method returns at once and ends in exactly one of onNoUpdate,
     * onCheckFailure or the download chain's callbacks. CurrentUser must already hold user details
     * for every branch that reads a base id or label id.
     */
    public static void checkH5Update(final OnH5DownloadListener listener) {
        // Drops the queue from any earlier check so that indexes begin at 0 again for this run's
        // downloadLoop.
        zipDownloadList.clear();
        String packageName = BaseApplication.application.getPackageName();
        String url = null;
        // The endpoint path uses "gov" with the user's base id, or "com" with an id. Under the
        // first package prefix the "com" case uses a fixed identifier; everywhere else it uses the
        // user's last login label id.
        if (packageName.startsWith("com.jaldevo.zqtparkcompany")) {
            if (packageName.contains("gov")) {
                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                url = CommonConstants.BASE_URL + "ecoder/load/com/" + "5cce822c-9560-4ba2-90e5-8577fb14ad41";
            }
        }
        else {
            if (packageName.contains("gov")) {
                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                url = CommonConstants.BASE_URL + "ecoder/load/com/" + CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }
        // For the first prefix and one exact package name, the app code is added as the only query
        // parameter.
        if (packageName.startsWith("com.jaldevo.zqtparkcompany")) {
            url = url + "?appCode=" + CommonConstants.APP_CODE;
        }
        if (packageName.equals("com.jaldevo.zhihuitaocicompany")) {
            url = url + "?appCode=" + CommonConstants.APP_CODE;
        }
        // These two prefixes replace whatever URL was built above with an endpoint on the other
        // base URL, so they must stay after the earlier assignments.
        if (packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/com/yxzqt";
        }
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        LogUtils.e("=====######====开始检查h5包更新..." + url);
        OkHttpClient.Builder menvironmentBuilder = new OkHttpClient.Builder();
        Request request = new Request.Builder().url(url).build();
        OkHttpClient.Builder builder = menvironmentBuilder;
        Call call = builder.build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported as "no update" when the home bundle is already
                // unpacked, so the app can go on with its local copy; only a missing home bundle
                // counts as a failed check.
                File nativeIndexHtml = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZQT_HOME + File.separator + ZQT_HOME + "/index.html");

                if (nativeIndexHtml.exists()) {
                    if (listener != null) {
                        listener.onNoUpdate();
                    }
                } else {
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Only status 200 is parsed; any other code, 204 included, closes the response and
                // reports a check failure.
                if (response.code() == 200) {
                    String responseString = response.body().string();
                    try {
                        // The body must be a JSON object whose keys are bundle names, each mapped
                        // to an object with "version" and "zipURL". An object with no keys means
                        // there is nothing to update.
                        JSONObject temp = new JSONObject(responseString);
                        Iterator templeKeys = temp.keys();
                        if (templeKeys == null || !templeKeys.hasNext()) {
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                            return;
                        }

                        while (templeKeys.hasNext()) {
                            String key = (String) templeKeys.next();
                            JSONObject zipItem = temp.getJSONObject(key);
                            String zipVersion = zipItem.optString("version");
                            String zipURL = zipItem.optString("zipURL");
                            // Set before the comparison below, because the up-to-date test builds
                            // its index.html path from ZIP_NAME.
                            ZIP_NAME = key;
                            String currentVersion = AppSPManager.getValue(String.class, key + "_version");
                            String currentZipURL = AppSPManager.getValue(String.class, key + "_zipURL");
                            // A bundle is up to date only when the stored version and URL are both
                            // non-empty, both equal the server's values, and its index.html
                            // exists. For example, stored version "3" against server "3" with the
                            // same URL and the file present gives no action, while server "4"
                            // leads to one of the branches below.
                            if (!StringUtils.isEmpty(currentZipURL) && !StringUtils.isEmpty(currentVersion) && TextUtils.equals(currentVersion, zipVersion) && TextUtils.equals(currentZipURL, zipURL) && new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html").exists()) {
                                // already up to date
                            } else {
                                // Any bundle that is not the home bundle, an empty key included,
                                // just has its new URL and version saved and its needUpdate flag
                                // set to "true"; downloadMiniApplication fetches it later using
                                // that saved URL.
                                if(StringUtils.isEmpty(key) || !key.equals(ZQT_HOME)) {
                                    AppSPManager.saveValue(ZIP_NAME + "_zipURL", zipURL);
                                    AppSPManager.saveValue(ZIP_NAME + "_version", zipVersion);
                                    AppSPManager.saveValue(ZIP_NAME + "_needUpdate", "true");
                                }
                                else {
                                    // Deleting the home index first makes checkHasNativeIndex
                                    // report false until a new archive has been unpacked, so a
                                    // download that fails partway is not taken as a usable bundle.
                                    File nativeIndexHtml = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html");
                                    if (nativeIndexHtml.exists()) {
                                        nativeIndexHtml.delete();
                                    }
                                    // A zipURL containing no "http" is treated as relative. Only
                                    // the two package families that use the other server get the
                                    // test or production download base put in front; for all other
                                    // packages it is queued unchanged.
                                    if (!StringUtils.isEmpty(zipURL) && !zipURL.contains("http") && !zipURL.contains("https")) {
                                        String packageName = BaseApplication.application.getPackageName();
                                        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
                                            if (packageName.contains("test")) {
                                                zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + zipURL;
                                            } else {
                                                zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + zipURL;
                                            }
                                        }
                                    }
                                    // Stores this bundle's name, full URL and version under the
                                    // key patterns that downloadLoop and its response callback
                                    // read back.
                                    Map<String, String> item = new HashMap<String, String>();
                                    item.put(key, key);
                                    item.put(key + "_url", zipURL);
                                    item.put(key + "_version", zipVersion + "");
                                    zipDownloadList.add(item);
                                }
                            }
                        }
                        // Collects each queued map's name key, the one that ends in neither
                        // "_version" nor "_url", in queue order, so zipNames.get(i) pairs with
                        // zipDownloadList.get(i). Since JSON keys are unique and only the home key
                        // is queued, the list holds at most one name.
                        List<String> zipNames = new ArrayList<>();
                        for (int i = 0; i < zipDownloadList.size(); i++) {
                            Map<String, String> zipItem = zipDownloadList.get(i);
                            Set<String> keys = zipItem.keySet();
                            for (String key : keys) {
                                if(!key.endsWith("_version") && !key.endsWith("_url"))
                                    zipNames.add(key);
                            }
                        }
                        if (zipNames != null && zipNames.size() > 0) {
                            // Passing -1 makes downloadLoop start at index 0.
                            downloadLoop(zipNames, -1, listener);
                        } else if (listener != null) {
                            listener.onNoUpdate();
                        }
                    } catch (Exception e) {
                        // Catches JSON parse errors and any other exception from the loop, and
                        // reports them as a failed check.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onCheckFailure("检查更新失败");
                        }
                    }
                } else {
                    response.close();
                    if (listener != null) {
                        listener.onCheckFailure("检查更新失败");
                    }
                }
            }
        });
    }

    /**
     * selectedPosition 上一个已下载的压缩包位置，首次调用传-1
     */
    public static void downloadLoop(final List<String> zipNames, int selectedPosition, final OnH5DownloadListener listener) {
        // The download chain calls itself with the index just finished. For example, with three
        // names, -1 gives position 0, then 0 gives 1 and 1 gives 2, and 2 is the last index, so
        // the chain ends there.
        final int position = selectedPosition + 1;
        // Sets the shared name that the response callback later uses for the target directory, zip
        // file and preference keys.
        ZIP_NAME = zipNames.get(position);
        Request request = new Request.Builder().url(zipDownloadList.get(position).get(ZIP_NAME + "_url")).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request skips to the next bundle; only a failure on the last index is
                // reported, through onDownloadFailed.
                if (position == zipNames.size() - 1) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                } else {
                    downloadLoop(zipNames, position, listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                FileOutputStream fos = null;

                long total = 0;
                long sum = 0;
                // Each bundle gets its own directory under the root, created if missing, and the
                // archive inside it is overwritten on every download.
                File dirFile = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(dirFile, ZIP_NAME + ".zip");
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server gives no length; the guard below then
                    // reports progress 0. With a length of 2048 and 512 bytes read, progress is
                    // (512 / 2048) * 100 = 25.
                    total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();

                    // Unpacks into root/NAME. unZipApache wraps I/O errors in a RuntimeException,
                    // which the catch below handles, so the version and URL are saved only after a
                    // successful unpack.
                    unZip(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip", DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME, listener, position);
                    AppSPManager.saveValue(ZIP_NAME + "_version", zipDownloadList.get(position).get(ZIP_NAME + "_version"));

                    // For the two package families with relative server URLs, the download base is
                    // stripped again before saving, so the stored value matches the server's
                    // relative zipURL on the next check and the bundle counts as up to date.
                    String packageName = BaseApplication.application.getPackageName();
                    if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
                        String zipUrl;
                        if (packageName.contains("test")) {
                            zipUrl = zipDownloadList.get(position).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST, "");
                        } else {
                            zipUrl = zipDownloadList.get(position).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOM, "");
                        }
                        AppSPManager.saveValue(ZIP_NAME + "_zipURL", zipUrl);
                    } else {
                        AppSPManager.saveValue(ZIP_NAME + "_zipURL", zipDownloadList.get(position).get(ZIP_NAME + "_url"));
                    }
                    // Success is reported once, after the last bundle, with that last bundle's zip
                    // path; earlier bundles go straight on to the next one.
                    if (position == zipNames.size() - 1) {
                        if (listener != null) {
                            listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip");
                        }
                    } else {
                        downloadLoop(zipNames, position, listener);
                    }
                } catch (Exception e) {
                    // An error while writing, unpacking or saving is treated like a request
                    // failure: it moves on to the next bundle, or is reported if this was the last
                    // one.
                    if (position == zipNames.size() - 1) {
                        if (listener != null) {
                            listener.onDownloadFailed(e.getMessage());
                        }
                    } else {
                        downloadLoop(zipNames, position, listener);
                    }

                } finally {
                    // Closes both streams on every path, including after the catch has already
                    // started the next download.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches a non-home bundle using the URL saved for zipName by checkHasH5Update's flagging
     * branch. The listener is required here: both failure paths and the success path call it
     * without a null check.
     */
    public static void downloadMiniApplication(final String zipName, final OnH5DownloadListener listener) {
        String url = AppSPManager.getValue(String.class, zipName + "_zipURL");
        String packageName = BaseApplication.application.getPackageName();
        // Uses the same relative-URL rule as the check: the download base is added only for the
        // two package families, and only when the stored value contains no "http".
        if (!StringUtils.isEmpty(url) && !url.contains("http") && !url.contains("https")) {
            if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
                if (packageName.contains("test")) {
                    url = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + url;
                } else {
                    url = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + url;
                }
            }
        }
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                FileOutputStream fos = null;

                long total = 0;
                long sum = 0;
                File dirFile = new File(DOWNLOAD_H5_FILE_PATH + "/" + zipName);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(dirFile, zipName + ".zip");
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();

                    // The unpack clears the bundle's needUpdate flag and fires unZipSuccess before
                    // onDownloadSuccess is called. The saved version and URL are left as the check
                    // stored them.
                    unZipMiniApplication(zipName, DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + ".zip", DOWNLOAD_H5_FILE_PATH + "/" + zipName, listener);
                    listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + ".zip");
                } catch (Exception e) {
                    listener.onDownloadFailed(e.getMessage());
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Tests the home bundle.
     */
    public static boolean checkHasNativeIndex() {
        return checkHasNativeIndex(ZQT_HOME);
    }

    /**
     * True only when NAME/NAME/index.html exists under the root, which depends on each archive
     * holding a top-level folder named after the bundle.
     */
    public static boolean checkHasNativeIndex(String zipName) {
        File nativeIndexHtml = new File(DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + "/index.html");

        if (nativeIndexHtml.exists()) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * Downloads any zip to destFileDir/destFileNameNoExtension.zip and unpacks it into
     * destFileDir. It does not touch the stored versions or the download queue.
     */
    public static void download(String url,final String destFileDir,final String destFileNameNoExtension, final OnH5DownloadListener listener) {
        final String destFileName = destFileNameNoExtension+".zip";
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream is = null;
                FileOutputStream fos = null;

                long total = 0;
                long sum = 0;
                File dirFile = new File(destFileDir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(dirFile, destFileName);
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();

                    // Position -1 reaches unZipApache's success check, which fires unZipSuccess
                    // only when -1 equals zipDownloadList.size() - 1, that is, when the shared
                    // queue is empty at that moment.
                    unZip(destFileDir + File.separator + destFileName,destFileDir , listener, -1);

                    if (listener != null) {
                        listener.onDownloadSuccess(destFileDir + File.separator + destFileName);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        // close failures are ignored
                    }
                }
            }
        });
    }

    /**
     * 解压指定zip文件至指定路径下
     *
     * @param  zipPath 待解压zip文件
     * @param  destDir 解压目录
     */
    private static void unZip(String zipPath, String destDir, OnH5DownloadListener listener, int position) {
        // Sends the shared unpack to the Apache Commons Compress reader; the position is passed
        // along only for the last-bundle check.
        unZipApache(zipPath, destDir, listener, position);

    }

    /**
     * Same unpacking, plus clearing the bundle's needUpdate flag.
     */
    private static void unZipMiniApplication(String zipName, String zipPath, String destDir, OnH5DownloadListener listener) {
        unZipApacheMiniApplication(zipName, zipPath, destDir, listener);

    }

    /**
     * Callbacks are invoked from OkHttp's background threads, not the main thread. During a
     * download, onDownloading may be called many times, and unZipSuccess can come before
     * onDownloadSuccess.
     */
    public  interface OnH5DownloadListener {
        void onDownloadSuccess(String path);

        void onCheckFailure(String errorMsg);

        void onDownloading(int progress);

        void onDownloadFailed(String errorMsg);


        void unZipSuccess();

        void onNoUpdate();
    }

    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString ZIP的名称
     * @param outPathString 要解压缩路径
     */
    public static void unZipApache(String zipFileString, String outPathString, OnH5DownloadListener listener, int position) {
        // Reads the archive as a stream, entry by entry, writing each file under outPathString and
        // creating directories as needed.
        InputStream zipIn = null;
        OutputStream out = null;
        ZipArchiveInputStream zip = null;
        try {
            File zipFile = new File(zipFileString);
            zipIn = new FileInputStream(zipFile);
            zip = new ZipArchiveInputStream(zipIn);
            ArchiveEntry entry = null;
            while ((entry = zip.getNextEntry()) != null) {
                // Entries the stream cannot decode, for example encrypted entries or ones with an
                // unsupported compression method, are skipped rather than failing the whole
                // archive.
                if (!zip.canReadEntryData(entry))
                    continue;
                String entryFileName = entry.getName();

                // Any entry whose name contains "../" is skipped, and nothing is written for it.
                if (entryFileName.contains("../")) // 防止文件传递相对路径
                    continue;

                File entryFile = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    // A directory that already exists is fine; the error is raised only when it is
                    // missing and cannot be created.
                    if (!entryFile.isDirectory() && !entryFile.mkdirs()) {
                        throw new IOException("failed to create directory " + entryFile);
                    }
                } else {
                    // the parent directory may not have been created yet
                    File parent = entryFile.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("failed to create directory " + parent);
                    }
                    // Each file's stream is closed right after its copy, so only one output file
                    // is open at a time.
                    out = new FileOutputStream(entryFile);
                    IOUtils.copy(zip, out);
                    out.flush();
                    out.close();
                }
            }
            // unZipSuccess fires only for the queue's last index, so a multi-bundle run reports it
            // once, after the final unpack.
            if (listener != null && position == zipDownloadList.size() - 1) {
                listener.unZipSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchecked so the download callbacks' catch(Exception) turns an unpack
            // failure into a failed or skipped download.
            throw new RuntimeException(e);
        } finally {
            // 关流顺序，先打开的后关闭
            try {
                // The output stream may already be closed by the loop; closing it again here
                // covers an exception thrown during a copy.
                if (out != null)
                    out.close();
                if (zip != null)
                    zip.close();
                if (zipIn != null)
                    zipIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same entry handling as unZipApache, but the result is tied to a single bundle name instead
     * of a queue position.
     */
    public static void unZipApacheMiniApplication(String zipName, String zipFileString, String outPathString, OnH5DownloadListener listener) {
        InputStream zipIn = null;
        OutputStream out = null;
        ZipArchiveInputStream zip = null;
        try {
            File zipFile = new File(zipFileString);
            zipIn = new FileInputStream(zipFile);
            zip = new ZipArchiveInputStream(zipIn);
            ArchiveEntry entry = null;
            while ((entry = zip.getNextEntry()) != null) {
                if (!zip.canReadEntryData(entry))
                    continue;
                String entryFileName = entry.getName();

                if (entryFileName.contains("../")) // 防止文件传递相对路径
                    continue;

                File entryFile = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    if (!entryFile.isDirectory() && !entryFile.mkdirs()) {
                        throw new IOException("failed to create directory " + entryFile);
                    }
                } else {
                    // the parent directory may not have been created yet
                    File parent = entryFile.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("failed to create directory " + parent);
                    }
                    out = new FileOutputStream(entryFile);
                    IOUtils.copy(zip, out);
                    out.flush();
                    out.close();
                }
            }
            // The needUpdate flag is cleared to "false" only when a listener is given, together
            // with the unZipSuccess call.
            if (listener != null) {
                AppSPManager.saveValue(zipName + "_needUpdate", "false");
                listener.unZipSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // As in unZipApache, the unchecked rethrow lands in downloadMiniApplication's catch,
            // which reports onDownloadFailed, and the flag stays "true".
            throw new RuntimeException(e);
        } finally {
            // 关流顺序，先打开的后关闭
            try {
                if (out != null)
                    out.close();
                if (zip != null)
                    zip.close();
                if (zipIn != null)
                    zipIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
