/*
 * Checks a server for newer versions of local web (H5) packages, then downloads each changed zip
 * archive and unpacks it into the app's files directory. checkH5Update builds a version URL from
 * the app package name and the current user. It compares each returned package's version and zip
 * URL with the values saved through AppSPManager, and checks whether its index.html exists, then
 * queues stale packages in the shared static zipDownloadList. downloadLoop fetches a list of names
 * one request at a time, calling itself again from each OkHttp callback, and unZipApache unpacks
 * each archive. The ZQT_Home package runs in a chain that reports to the listener, and all other
 * packages run in a second chain that reports to no one.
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.json.JSONObject;

public class H5UpdateHelper2 {

    /**
     * Key of the package last checked or fetched; checkH5Update's loop and every downloadLoop step
     * overwrite it, and both download chains share it.
     */
    private static String ZIP_NAME = "ZQT_Home";
    /**
     * Root folder for every package, read once when the class loads, so
     * BaseApplication.application must already be set before this class is first used.
     */
    public static String DOWNLOAD_H5_FILE_PATH = BaseApplication.application.getFilesDir().getAbsolutePath();
    /**
     * One map per package that needs downloading, with three entries: key to key, key_url to the
     * zip URL and key_version to the version; zipMapOf looks packages up here, and the unzip
     * methods compare their index with its size.
     */
    private static List<Map<String, String>> zipDownloadList = new ArrayList<>();
    public static final String ZQT_HOME = "ZQT_Home";

    public static String BRIDGE_TEST_2 = "";

    /**
     * 检查是否需要更新
     */
    public static void checkH5Update(final OnH5DownloadListener listener) {
        // Starting from an empty queue means only packages found stale in this response get
        // downloaded.
        zipDownloadList.clear();
        String packageName = BaseApplication.application.getPackageName();
        String version_url = null;


        // Gov builds ask by the user's base id, while company builds use a fixed id or the user's
        // last login label id, so most branches need a logged-in CurrentUser with details.
        if (packageName.startsWith("com.jaldevo.zqtparkcompany")) {
            if (packageName.contains("gov")) {
                version_url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                version_url = CommonConstants.BASE_URL + "ecoder/load/com/5cce822c-9560-4ba2-90e5-8577fb14ad41";
            }

        } else {
            if (packageName.contains("gov")) {
                version_url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                version_url = CommonConstants.BASE_URL + "ecoder/load/com/" + CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }

        // The two appCode suffixes match disjoint package names, so at most one query string is
        // appended.
        if (packageName.startsWith("com.jaldevo.zqtparkcompany")) {

            version_url = version_url + "?appCode=" + CommonConstants.APP_CODE;

        }

        if (packageName.equals("com.jaldevo.zhihuitaocicompany")) {

            version_url = version_url + "?appCode=" + CommonConstants.APP_CODE;
        }




        // The two yx builds replace whatever URL was built above with one on BASE_URL_OTHER.
        if (packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            version_url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/com/yxzqt";
        }
        //yx政府版
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            version_url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }


        LogUtils.e("=====######====开始检查h5包更新..." + version_url);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Request request = new Request.Builder().url(version_url).build();
        // The check is asynchronous, and every listener callback below runs on an OkHttp
        // background thread.
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure, an installed home index.html counts as "no update" so the
                // app can keep the local copy; failure is reported only when no local page exists.
                File file = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZQT_HOME + File.separator + ZQT_HOME + "/index.html");
                if (file != null && file.exists()) {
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
                // Only status 200 is parsed; any other code closes the response and reports a
                // check failure.
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject object = null;
                    try {
                        // The body must be a JSON object whose keys are package names, each
                        // mapping to an object with version and zipURL; a non-object value makes
                        // getJSONObject throw, which ends in onCheckFailure.
                        object = new JSONObject(result);

                        Iterator iterator = object.keys();
                        if (iterator != null && iterator.hasNext()) {
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                JSONObject childObject = object.getJSONObject(key);
                                String version = childObject.optString("version");
                                String zipURL = childObject.optString("zipURL");
                                ZIP_NAME = key;
                                String savedVersion = AppSPManager.getValue(String.class, key + "_version");
                                String savedUrl = AppSPManager.getValue(String.class, key + "_zipURL");
                                File file = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html");

                                // A package is skipped only when saved version, saved URL and
                                // local index.html all agree; for example, a matching version with
                                // a deleted folder is still downloaded again.
                                if (TextUtils.equals(savedVersion, version) && TextUtils.equals(savedUrl, zipURL) && file != null && file.exists()) {
                                    // 已是最新版本,无需下载
                                } else {

                                    // For yx builds, a relative zip path (no "http") gets the test
                                    // or production download base, chosen by "test" in the package
                                    // name; the saved _zipURL keeps the relative form, so the
                                    // check above compares like with like.
                                    if (!StringUtils.isEmpty(zipURL) && !zipURL.contains("http") && !zipURL.contains("https") && (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd"))) {
                                        if (packageName.contains("test")) {
                                            zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + zipURL;
                                        } else {
                                            zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + zipURL;
                                        }
                                    }

                                    //添加到映射表
                                    Map<String, String> map = new HashMap();
                                    // The plain key entry is what the split below and zipMapOf use
                                    // to recognise the package.
                                    map.put(key, key);
                                    map.put(key + "_url", zipURL);

                                    map.put(key + "_version", "" + version);
                                    zipDownloadList.add(map);
                                }
                            }

                            List<String> zipDownloadNameList = new ArrayList<>();
                            List<String> zipDownloadMainNameList = new ArrayList<>();
                            boolean isContenHome = false;
                            // ZQT_Home goes to the main list and every other plain key goes to the
                            // rest, skipping the _version and _url entries, so each queued package
                            // yields exactly one name.
                            for (int i = 0; i < zipDownloadList.size(); i++) {
                                Map<String, String> map = zipDownloadList.get(i);
                                for (String key : map.keySet()) {
                                    if (ZQT_HOME.equals(key)) {
                                        isContenHome = true;
                                        zipDownloadMainNameList.add(key);
                                    } else {
                                        if (!key.endsWith("_version") && !key.endsWith("_url")) {
                                            zipDownloadNameList.add(key);
                                        }
                                    }
                                }
                            }


                            // When home is not queued the listener hears onNoUpdate at once, even
                            // though other packages may still download afterwards.
                            if (isContenHome && zipDownloadMainNameList != null && zipDownloadMainNameList.size() > 0) {
                                downloadLoop(zipDownloadMainNameList, -1, listener);
                            } else if (listener != null) {
                                listener.onNoUpdate();
                            }
                            // Other packages start immediately and in parallel with the home
                            // chain, with no listener, so their progress and failures go
                            // unreported.
                            downloadLoop(zipDownloadNameList, -1, null);


                        } else {
                            // An empty JSON object means there is nothing to check.
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                        }
                    } catch (Exception e) {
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
     * curr is the index of the last name handled, so callers pass -1 to start; with list [A, B], A
     * is fetched as curr1 0, its callback calls downloadLoop(list, 0), B is fetched as curr1 1,
     * and being last it reports to the listener.
     */
    public static void downloadLoop(final List<String> zipDownloadNameList, final int curr, final OnH5DownloadListener listener) {
        final int curr1 = curr + 1;
        // every name in the list has been handled
        if (curr1 >= zipDownloadNameList.size()) {
            return;
        }
        final String key = zipDownloadNameList.get(curr1);
        ZIP_NAME = key;
        // the lists hold only some of the packages, so the package's entry is found by its name
        final Map<String, String> zipMap = zipMapOf(key);
        Request request = new Request.Builder().url(zipMap.get(key + "_url")).build();
        // A new client is built for each step, retrying on connection failure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only a failure on the last name reaches onDownloadFailed; earlier failures move
                // on to the next name, and with a null listener the last step's call just returns.
                if (listener != null && curr1 == zipDownloadNameList.size() - 1) {
                    listener.onDownloadFailed(e.getMessage());
                } else {
                    downloadLoop(zipDownloadNameList, curr1, listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                String destFileDir = DOWNLOAD_H5_FILE_PATH + "/" + key;
                String destFileName = key + ".zip";
                try {
                    File dir = new File(destFileDir);
                    // The key comes from the server and becomes a folder name, so a key whose
                    // canonical path leaves the root, such as "../x", is rejected and handled like
                    // a failed download.
                    if (!isInsideDir(new File(DOWNLOAD_H5_FILE_PATH), dir)) {
                        throw new IOException("invalid package name " + key);
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, destFileName);
                    is = response.body().byteStream();
                    // The body stream is opened before the status test, so a non-success code goes
                    // through the catch below and is closed in finally.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Integer percentage of the declared length, 0 when length is unknown
                        // (-1); for example 512 of 2048 bytes gives 25.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    // Flushing matters because unZip reopens the same file from disk while fos
                    // stays open until finally.
                    fos.flush();
                    //下载完成
                    // unZipSuccess is reported once the last package of this list is unpacked
                    unZip(DOWNLOAD_H5_FILE_PATH + "/" + key + File.separator + key + ".zip", DOWNLOAD_H5_FILE_PATH + "/" + key, listener,
                            curr1 == zipDownloadNameList.size() - 1 ? zipDownloadList.size() - 1 : curr1);
                    // Version and URL are saved only after unZip returns without throwing, so a
                    // failed unpack keeps the old values and the next check retries the package.
                    AppSPManager.saveValue(key + "_version", zipMap.get(key + "_version"));
                    String packageName = BaseApplication.application.getPackageName();
                    String key_url = "";
                    // For yx builds the download base is stripped before saving, so the stored
                    // value equals the server's relative zipURL compared in checkH5Update.
                    if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
                        if (packageName.contains("test")) {
                            key_url = zipMap.get(key + "_url");
                            key_url = key_url.replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST, "");
                        } else {
                            key_url = zipMap.get(key + "_url");
                            key_url = key_url.replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOM, "");
                        }
                        AppSPManager.saveValue(key + "_zipURL", key_url);
                    } else {
                        AppSPManager.saveValue(key + "_zipURL", zipMap.get(key + "_url"));
                    }

                    // On the last name the chain ends with onDownloadSuccess; otherwise, or with
                    // no listener, it goes on, and that call returns at once after the last name.
                    if (listener != null && curr1 == zipDownloadNameList.size() - 1) {
                        listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + key + File.separator + key + ".zip");
                    } else {
                        downloadLoop(zipDownloadNameList, curr1, listener);
                    }

                } catch (Exception e) {
                    // Exceptions here, including the RuntimeException from unZipApache, are
                    // handled exactly like network failures.
                    if (listener != null && curr1 == zipDownloadNameList.size() - 1) {
                        listener.onDownloadFailed(e.getMessage());
                    } else {
                        downloadLoop(zipDownloadNameList, curr1, listener);
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns the first queued map holding the key, or an empty map when the key is not queued.
     */
    private static Map<String, String> zipMapOf(String key) {
        for (Map<String, String> map : zipDownloadList) {
            if (map.containsKey(key)) {
                return map;
            }
        }
        return new HashMap<>();
    }

    /**
     * Asks about the home package only.
     */
    public static boolean checkHasNativeIndex() {
        return checkHasNativeIndex(ZQT_HOME);
    }

    /**
     * 检查是否有本地的h5文件
     */
    public static boolean checkHasNativeIndex(String zipName) {
        // A package counts as installed when index.html sits in a folder named after it inside its
        // own folder.
        File file = new File(DOWNLOAD_H5_FILE_PATH + "/" + zipName + File.separator + zipName + "/index.html");
        if (file != null && file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads one archive as destFileDir/fileName.zip and unpacks it there, without touching the
     * queue or the saved version and URL values.
     */
    public static void download(final String url, final String destFileDir, final String fileName, final OnH5DownloadListener listener) {
        final String destFileName = fileName + ".zip";
        Request request = new Request.Builder().url(url).build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, destFileName);
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    //下载完成
                    unZip(destFileDir + File.separator + destFileName, destFileDir, listener, -1);
                    if (listener != null) {
                        listener.onDownloadSuccess(destFileDir + File.separator + destFileName);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {

                    }
                }
            }
        });


    }


    /**
     * org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
     */
    public static void unZipApache(String unZipfileName, String mDestPath, OnH5DownloadListener listener, int currIndex) {
        // Unpacks the archive with Commons Compress; any IO error leaves files extracted so far in
        // place.
        OutputStream out = null;// 输出流
        ZipArchiveInputStream zipIn = null; //解压文件输入流
        InputStream zipinputIn = null;
        try {
            File file = new File(unZipfileName);
            zipinputIn = new FileInputStream(file);
            zipIn = new ZipArchiveInputStream(zipinputIn);
            ArchiveEntry entry = null;
            File outFile = null;
            while ((entry = zipIn.getNextEntry()) != null) {
                // Entries the stream cannot decode, such as ones using an unsupported method, are
                // skipped rather than failing the whole archive.
                if (!zipIn.canReadEntryData(entry)) {
                    continue;
                }
                String name = entry.getName();
                // Entries with "../" in their name, or whose canonical path leaves mDestPath, are
                // skipped silently.
                if (name.contains("../")) {
                    continue;
                }
                outFile = new File(mDestPath, name);
                if (!isInsideDir(new File(mDestPath), outFile)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!outFile.isDirectory() && !outFile.mkdirs()) {
                        throw new IOException("failed to create directory " + outFile);
                    }
                } else {
                    // 保证这个文件的父文件夹必须要存在
                    File parentDir = outFile.getParentFile();
                    if (!parentDir.isDirectory() && !parentDir.mkdirs()) {
                        throw new IOException("failed to create directory " + parentDir);
                    }
                    // A file that already exists is overwritten, and out is closed after each
                    // entry.
                    out = new FileOutputStream(outFile);
                    IOUtils.copy(zipIn, out);
                    out.flush();
                    out.close();
                }
            }
            // unZipSuccess fires only when currIndex equals the last index of zipDownloadList,
            // which is why downloadLoop passes that index for its final name.
            if (listener != null && currIndex == zipDownloadList.size() - 1) {
                listener.unZipSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrowing unchecked lets downloadLoop's catch treat a bad archive as a failed
            // download, so its version is not saved.
            throw new RuntimeException(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (zipIn != null) {
                    zipIn.close();
                }
                if (zipinputIn != null) {
                    zipinputIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解压
     *
     * @param unZipfileName 压缩包名字(绝对路径)
     * @param mDestPath     解压到指定目录(绝对路径)
     */
    private static void unZip(final String unZipfileName, final String mDestPath, final OnH5DownloadListener listener, final int curr) {
        // All unpacking in this class goes through the Commons Compress variant.
        unZipApache(unZipfileName, mDestPath, listener, curr);
    }

    /**
     * Canonical paths resolve ".." and symlinks; the separator suffix stops sibling prefixes from
     * matching, for example base /a/files against /a/files2/x returns false.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Unpacks with java.util.zip instead; errors are printed and swallowed, and unZipSuccess is
     * still reported from finally when the index matches.
     */
    private static void unzipDefault(String zipPath, String mDirPath, final OnH5DownloadListener listener, int currIndex) {
        try {
            InputStream is = new FileInputStream(zipPath);
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                String entryName = entry.getName();
                // Entries resolving outside mDirPath are skipped.
                if (!isInsideDir(new File(mDirPath), new File(mDirPath + File.separator + entryName))) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // Directory entry names end in a slash, which is dropped before making the
                    // folder.
                    String temp = entryName.substring(0, entryName.length() - 1);
                    File file = new File(mDirPath + File.separator + temp);
                    file.mkdirs();
                } else {
                    File file = new File(mDirPath + File.separator + entryName);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    int len = 0;
                    byte[] data = new byte[1024];
                    while ((len = zis.read(data)) != -1) {
                        fos.write(data, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listener != null && currIndex == zipDownloadList.size() - 1) {
                listener.unZipSuccess();
            }
        }
    }


    //下载回调
    public interface OnH5DownloadListener {

        /**
         * Called when the version check cannot be made or parsed and no usable result exists.
         */
        void onCheckFailure(String message);

        /**
         * Called when the home package needs no download, including after a network failure with a
         * local index.html present.
         */
        void onNoUpdate();

        //下载成功
        void onDownloadSuccess(String filePath);

        //下载进度
        void onDownloading(int progress);

        //下载失败
        void onDownloadFailed(String message);

        //解压成功
        void unZipSuccess();

    }
}
