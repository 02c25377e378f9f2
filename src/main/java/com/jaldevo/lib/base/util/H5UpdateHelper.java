/*
 * Checks a server for newer versions of downloadable HTML5 bundles, downloads each changed zip in
 * turn and unpacks it under the app's files directory. checkH5Update builds a query URL from the
 * package name, compares each returned bundle's version and zipURL with the values saved in
 * AppSPManager, and fills the shared zipDownloadList. downloadLoop then walks that list one
 * asynchronous request at a time, starting each next download from the previous request's
 * callback. Extraction goes through unZipApache, which drops entries that would land outside the
 * target folder. ZIP_NAME and zipDownloadList are static, rewritten by every check and download
 * step, and read from OkHttp's worker threads where all listener callbacks arrive.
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

/**
 * Description: h5包下载检测
 */
public class H5UpdateHelper {
    public static String BRIDGE_TEST_2 = "";

    /**
     * Root for every bundle: a bundle named K is saved as root/K/K.zip and unpacked into root/K,
     * and checkHasNativeIndex looks for root/K/K/index.html. The value is taken when the class
     * loads, so BaseApplication.application must already be set by then.
     */
    public static String DOWNLOAD_H5_FILE_PATH = BaseApplication.application.getFilesDir().getAbsolutePath();
    /**
     * Name of the bundle currently being handled. It is overwritten for each key in the check loop
     * and at each downloadLoop step, and then read inside that step's callback.
     */
    private static String ZIP_NAME = "ZQT_Home";
    public static final String ZQT_HOME = "ZQT_Home";
    /**
     * One map per bundle that needs downloading, holding key→key, key_url and key_version. It is
     * cleared at the start of each check, and its indexes line up with the name list passed to
     * downloadLoop.
     */
    private static List<Map<String, String>> zipDownloadList = new ArrayList<>();

    /**
     * Every method here is called from an OkHttp callback thread, not the main thread.
     */
    public interface OnH5DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(String error);

        /**
         * h5包无更新
         */
        void onNoUpdate();

        /**
         * 检查失败
         *
         * @param errorMsg errorMsg
         */
        void onCheckFailure(String errorMsg);

        /**
         * h5包解压缩成功
         */
        void unZipSuccess();

    }

    /**
     * Starts an asynchronous check and returns at once. Package names containing "gov" query by
     * the user's base id; the others query by a label id. Two package families later replace the
     * whole URL with a BASE_URL_OTHER path. The branches that read CurrentUser need the user
     * details to be loaded already.
     */
    public static void checkH5Update(OnH5DownloadListener listener) {
        zipDownloadList.clear();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String url = "";
        String packageName = BaseApplication.application.getPackageName();
        if (packageName.startsWith("com.jaldevo.zqtparkcompany")) {
            if (packageName.contains("gov")) {
                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                url = CommonConstants.BASE_URL + "ecoder/load/com/" + CommonConstants.LABEL_ID;
            }
        } else if (packageName.equals("com.jaldevo.zqt.company.jbnew.njyygqyd")) {
            if (packageName.contains("gov")) {
                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                url = CommonConstants.BASE_URL + "ecoder/load/com/" + CommonConstants.LABEL_ID;
            }
        } else {
            if (packageName.contains("gov")) {
                url = CommonConstants.BASE_URL + "ecoder/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
            } else {
                url = CommonConstants.BASE_URL + "ecoder/load/com/" + CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId();
            }
        }

        // The appCode query parameter is added for three package families only. The overrides just
        // below replace the whole URL, so those two families never carry it.
        if (packageName.startsWith("com.jaldevo.zqtparkcompany")) {
            url = url + "?appCode=" + CommonConstants.APP_CODE;
        } else if (packageName.equals("com.jaldevo.zqt.company.jbnew.njyygqyd")) {
            url = url + "?appCode=" + CommonConstants.APP_CODE;
        }
        if (packageName.equals("com.jaldevo.zhihuitaocicompany")) {
            url = url + "?appCode=" + CommonConstants.APP_CODE;
        }
        if (packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
            url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/com/yxzqt";
        }
        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd")) {
            url = CommonConstants.BASE_URL_OTHER + "tng-boot/biz/eversion/load/gov/" + CurrentUser.getCurrentUser().getUserDetails().getBaseId();
        }
        LogUtils.e("=====######====开始检查h5包更新..." + url);

        Request request = new Request.Builder().url(url)
                .build();
        OkHttpClient client = builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络请求异常,若本地已有h5包则视为无更新,否则提示检查失败
                if (new File(DOWNLOAD_H5_FILE_PATH + "/" + ZQT_HOME + File.separator + ZQT_HOME + "/index.html").exists()) {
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
                // Only an exact 200 is parsed. Any other code closes the response and reports a
                // check failure.
                if (response.code() == 200) {
                    String responseBody = response.body().string();
                    try {
                        JSONObject object = new JSONObject(responseBody);
                        Iterator<String> keysIterator = object.keys();
                        // An empty JSON object means the server lists no bundles, which is
                        // reported as no update.
                        if (keysIterator == null || !keysIterator.hasNext()) {
                            if (listener != null) {
                                listener.onNoUpdate();
                            }
                        } else {
                            // Each top-level key is a bundle name, and its value object carries
                            // version and zipURL. For example, a server reply of ZQT_Home with
                            // version "3" is skipped when the saved ZQT_Home_version is "3", the
                            // saved URL matches and index.html is present. optString gives "" for
                            // a missing field, which never equals an unsaved (null) local value,
                            // so that bundle is downloaded.
                            while (keysIterator.hasNext()) {
                                String key = keysIterator.next();

                                JSONObject obj = object.getJSONObject(key);
                                String version = obj.optString("version");
                                String zipURL = obj.optString("zipURL");
                                ZIP_NAME = key;


                                String localVersion = AppSPManager.getValue(String.class, key + "_version");
                                String localUrl = AppSPManager.getValue(String.class, key + "_zipURL");

                                // A bundle is skipped only when all three hold: same version, same
                                // saved URL and an unpacked index.html. Deleting the folder
                                // therefore forces a download even when the version matches.
                                if (TextUtils.equals(localVersion, version) && TextUtils.equals(localUrl, zipURL)
                                        && new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + "/index.html").exists()) {
                                    //本地和请求的版本号一致,无需更新
                                } else {
                                    // A zipURL without "http" is treated as relative. Only the two
                                    // listed families get a download base prepended, chosen by
                                    // whether the package name contains "test". For example,
                                    // "/h5/a.zip" becomes BASE_DOWNLOAD_URL_YXCOM + "/h5/a.zip".
                                    if (!StringUtils.isEmpty(zipURL) && !(zipURL.contains("http") || zipURL.contains("https"))) {
                                        if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
                                            if (packageName.contains("test")) {
                                                zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + zipURL;
                                            } else {
                                                zipURL = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + zipURL;
                                            }
                                        }
                                    }
                                    // The bundle name is stored under itself so it can be
                                    // recovered from the map. This works because every other key
                                    // in the map ends in _url or _version.
                                    Map<String, String> zipDownload = new HashMap<>();
                                    zipDownload.put(key, key);
                                    zipDownload.put(key + "_url", zipURL);
                                    zipDownload.put(key + "_version", version + "");
                                    zipDownloadList.add(zipDownload);
                                }

                            }

                            // Each map yields one name, provided a key does not itself end in _url
                            // or _version. keyList therefore follows zipDownloadList's order even
                            // though HashMap key order is unspecified, and downloadLoop relies on
                            // that.
                            List<String> keyList = new ArrayList<>();
                            for (int i = 0; i < zipDownloadList.size(); i++) {
                                Map<String, String> strMap = zipDownloadList.get(i);
                                Set<String> sets = strMap.keySet();
                                for (String key : sets) {
                                    if (!key.endsWith("_version") && !key.endsWith("_url")) {
                                        keyList.add(key);
                                    }
                                }
                            }
                            if (keyList != null && keyList.size() > 0) {
                                // Passing -1 makes the first step fetch index 0.
                                downloadLoop(keyList, -1, listener);
                            } else {
                                if (listener != null) {
                                    listener.onNoUpdate();
                                }
                            }

                        }
                    } catch (Exception e) {
                        // getJSONObject throws when a key's value is not an object, and that ends
                        // the whole check here as a failure.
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
     * Downloads list item curr+1 using the URL at the same index of zipDownloadList, then calls
     * itself from the callback for the next index. Only the last index reports to the listener.
     * For example, with three bundles where the second fails, the first and third are saved and
     * the listener hears only onDownloadSuccess. curr must be below list.size()-1, or list.get
     * throws.
     */
    public static void downloadLoop(final List<String> list, final int curr, final OnH5DownloadListener listener) {
        final int nextCurr = curr + 1;
        ZIP_NAME = list.get(nextCurr);

        Request request = new Request.Builder().url(zipDownloadList.get(nextCurr).get(ZIP_NAME + "_url")).build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.retryOnConnectionFailure(true).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When a listener is set, a failure on the last index ends the chain with
                // onDownloadFailed. Earlier failures move on to the next bundle without notice,
                // and their saved version stays unchanged, so the next check retries them.
                if (listener != null && nextCurr == list.size() - 1) {
                    listener.onDownloadFailed(e.getMessage());
                } else {
                    downloadLoop(list, nextCurr, listener);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final byte[] buff = new byte[2048];
                InputStream is = null;
                OutputStream os = null;
                try {
                    // The zip is written to root/name/name.zip, replacing any earlier file with
                    // that name.
                    File dir = new File(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, ZIP_NAME + ".zip");
                    is = response.body().byteStream();
                    // The body stream is taken before the status test, so the finally block still
                    // closes it when a non-2xx status is turned into an exception here.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    int len = 0;
                    long sum = 0;
                    os = new FileOutputStream(file);
                    while ((len = is.read(buff)) != -1) {
                        os.write(buff, 0, len);
                        sum += len;
                        // Progress is per bundle and restarts at 0 for each one. For example, 1024
                        // of 4096 bytes gives 25. contentLength is -1 when the length is unknown,
                        // so progress stays 0.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    os.flush();
                    // Extraction runs on this thread before anything is saved. If it throws, the
                    // catch below skips saving the version and URL, so the next check tries this
                    // bundle again.
                    unZip(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip", DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME, listener, nextCurr);
                    AppSPManager.saveValue(ZIP_NAME + "_version", zipDownloadList.get(nextCurr).get(ZIP_NAME + "_version"));
                    String packageName = BaseApplication.application.getPackageName();
                    // For these two families the download base is stripped before saving. The
                    // stored URL then equals the relative zipURL the server returns, so the
                    // comparison in checkH5Update matches on the next check.
                    if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.startsWith("com.jaldevo.zqtcompany.yxqyd")) {
                        String url = "";
                        if (packageName.contains("test")) {
                            url = zipDownloadList.get(nextCurr).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST, "");
                        } else {
                            url = zipDownloadList.get(nextCurr).get(ZIP_NAME + "_url").replaceAll(CommonConstants.BASE_DOWNLOAD_URL_YXCOM, "");
                        }
                        AppSPManager.saveValue(ZIP_NAME + "_zipURL", url);
                    } else {
                        AppSPManager.saveValue(ZIP_NAME + "_zipURL", zipDownloadList.get(nextCurr).get(ZIP_NAME + "_url"));
                    }
                    // The reported path is the last bundle's zip, not a list of everything
                    // downloaded.
                    if (listener != null && nextCurr == list.size() - 1) {
                        listener.onDownloadSuccess(DOWNLOAD_H5_FILE_PATH + "/" + ZIP_NAME + File.separator + ZIP_NAME + ".zip");
                    } else {
                        downloadLoop(list, nextCurr, listener);
                    }
                } catch (Exception e) {
                    if (listener != null && nextCurr == list.size() - 1) {
                        listener.onDownloadFailed(e.getMessage());
                    } else {
                        downloadLoop(list, nextCurr, listener);
                    }
                } finally {
                    try {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Same check for the default ZQT_Home bundle.
     */
    public static boolean checkHasNativeIndex() {
        return checkHasNativeIndex(ZQT_HOME);
    }

    /**
     * Checks only that root/key/key/index.html exists. It does not look at any saved version.
     */
    public static boolean checkHasNativeIndex(String key) {
        boolean index_folder = new File(DOWNLOAD_H5_FILE_PATH + "/" + key + File.separator + key + "/index.html").exists();
        return index_folder;
    }

    /**
     * Downloads one zip to destFileDir/fileName.zip and unpacks it into destFileDir. It leaves the
     * saved versions and zipDownloadList untouched. Because nextCurr is -1, unZipSuccess fires
     * only when zipDownloadList is empty (size 0, so size-1 is -1).
     */
    public static void download(final String url, final String destFileDir, final String fileName, final OnH5DownloadListener listener) {
        final String destFileNameTemp = fileName + ".zip";
        Request request = new Request.Builder().url(url).build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.retryOnConnectionFailure(true).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onDownloadFailed(e.getMessage());
                }

            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final byte[] buff = new byte[2048];
                InputStream is = null;
                OutputStream os = null;
                try {
                    File dir = new File(destFileDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, destFileNameTemp);
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    int len = 0;
                    long sum = 0;
                    os = new FileOutputStream(file);
                    while ((len = is.read(buff)) != -1) {
                        os.write(buff, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    os.flush();
                    // The same unzip routine as the update path, so a RuntimeException from
                    // extraction reaches the catch and becomes onDownloadFailed.
                    unZip(destFileDir + File.separator + destFileNameTemp, destFileDir, listener, -1);
                    if (listener != null) {
                        listener.onDownloadSuccess(destFileDir + File.separator + destFileNameTemp);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onDownloadFailed(e.getMessage());
                    }
                } finally {
                    try {
                        if (is != null) is.close();
                        if (os != null) os.close();
                    } catch (IOException e) {

                    }
                }
            }
        });
    }

    /**
     * Streams entries with commons-compress, creating directories and copying file data. Entries
     * whose data the library cannot read, such as unsupported compression or encryption, are
     * skipped. An IOException is rethrown as a RuntimeException so callers catching Exception
     * treat it as a download failure. unZipSuccess fires only when nextCurr is the last index of
     * zipDownloadList.
     */
    public static void unZipApache(String zipPath, String destDir, OnH5DownloadListener listener,
                                   int nextCurr) {
        FileInputStream fis = null;
        ZipArchiveInputStream zais = null;
        File file;
        OutputStream os = null;
        try {
            file = new File(zipPath);
            fis = new FileInputStream(file);
            zais = new ZipArchiveInputStream(fis);
            ArchiveEntry archiveEntry = null;
            while ((archiveEntry = zais.getNextEntry()) != null) {

                // 获取文件名
                String entryFileName = archiveEntry.getName();
                if (!zais.canReadEntryData(archiveEntry)) {
                    continue;
                }
                // 构造解压出来的文件存放路径
                File entryFile = new File(destDir, entryFileName);

                // Entries such as "../x" that resolve outside destDir are dropped, and extraction
                // carries on with the rest.
                if (!isInsideDir(entryFile, destDir)) {
                    /**
                     * 解压路径超出目标目录的条目
                     * 需要过滤
                     */
                    continue;
                }
                // 目录信息则创建目录
                if (archiveEntry.isDirectory()) {
                    // An existing directory is accepted. A failed mkdirs aborts the whole
                    // extraction through the IOException path.
                    if (!entryFile.isDirectory() && !entryFile.mkdirs()) {
                        throw new IOException("failed to create directory "
                                + entryFile);
                    }
                    continue;
                }

                // 若父级目录不存在,则创建目录
                File entryParentFile = entryFile.getParentFile();
                if (!entryParentFile.isDirectory() && !entryParentFile.mkdirs()) {
                    throw new IOException("failed to create directory "
                            + entryParentFile);

                }
                // A new stream is opened for each file entry and closed right after copying. The
                // finally block's extra close on the last one has no effect on an already closed
                // FileOutputStream.
                os = new FileOutputStream(entryFile);
                // Copying stops at the end of the current entry, because ZipArchiveInputStream
                // reports end of stream there, not at the end of the archive.
                IOUtils.copy(zais, os);
                os.flush();
                os.close();

            }
            if (listener != null && nextCurr == zipDownloadList.size() - 1) {
                listener.unZipSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (os != null) os.close();
                if (zais != null) zais.close();
                if (fis != null) fis.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All extraction in this class goes through the commons-compress implementation.
     */
    private static void unZip(String zipPath, String destDir, OnH5DownloadListener listener, int nextCurr) {
        unZipApache(zipPath, destDir, listener, nextCurr);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
     * a sibling with a longer name from passing. For example, base /files/ZQT_Home accepts
     * /files/ZQT_Home/a but not /files/ZQT_Home2/a.
     */
    private static boolean isInsideDir(File file, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * A java.util.zip variant with the same path filtering. It prints and swallows all errors, and
     * its finally block fires unZipSuccess whether or not extraction succeeded.
     */
    private static void unzipDefault(String zipPath, String destDir, OnH5DownloadListener listener, int nextCurr) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry zipEntry = null;
            File file = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory entry names end in "/", which is removed here; for example, "www/"
                    // becomes "www".
                    name = name.substring(0, name.length() - 1);
                    File folder = new File(destDir + File.separator + name);
                    if (!isInsideDir(folder, destDir)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    file = new File(destDir + File.separator + name);
                    if (!isInsideDir(file, destDir)) {
                        continue;
                    }
                    // Missing parent directories and the file are created first. An existing file
                    // is simply overwritten by the stream opened next.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    byte[] buf = new byte[1024];
                    while ((len = zipInputStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (listener != null && nextCurr == zipDownloadList.size() - 1) {
                listener.unZipSuccess();
            }
        }
    }

}
