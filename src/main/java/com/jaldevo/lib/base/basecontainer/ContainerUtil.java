/*
 * Launches H5 mini-applications in a container activity named by class string, and records click
 * and visit events through SaveLogUtil. openPublicH5 and openPrivateH5 both log a visit and then
 * call hasZip. hasZip reduces the app URL to a ZQT_ package name and decides one of three things:
 * the local copy can open now, it must be downloaded first, or it is unavailable. When hasZip
 * starts a download it returns false, and the listener's unZipSuccess starts the activity itself,
 * so callers only launch on a true result. One static ZLoadingDialog is shared across downloads
 * and cleared by finishDialog.
 */
package com.jaldevo.lib.base.basecontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper3;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;

import java.io.File;

public class ContainerUtil {

    /**
     * The activity is addressed only by its fully qualified name through setClassName, so a rename
     * of that class must be mirrored in this string.
     */
    private static final String MAIN_H5_ACTIVITY = "com.jaldevo.lib.container.activity.ContainerH5V1Activity";

    /**
     * 打开公共应用
     *
     * @param context
     * @param app
     */
    public static void openPublicH5(Context context, ContainerApp app) {
        // Click logging happens only when the app has a non-empty id and the running package is
        // one of the gov or company builds, each with a test variant. Gov builds pass the user's
        // company id as orgId; company builds pass the base id.
        if(app!=null&&app.getId()!=null&&!StringUtils.isEmpty(app.getId())){
            String packege= BaseApplication.application.getPackageName();
            if(packege.equals("com.jaldevo.zqt.gov.baseapp.yxzfd")||packege.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")){
                SaveLogUtil.save("gov","clickApp",app.getId(),CurrentUser.getCurrentUser().getUserDetails().getCompanyId());
            }else if(packege.equals("com.jaldevo.zqtcompany.yxqyd")||packege.equals("com.jaldevo.zqtcompany.yxqydtest")){

                SaveLogUtil.save("com","clickApp",app.getId(),CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            }
        }

        // Type 0 marks a public open. The visit is logged before hasZip runs, so it is recorded
        // even when the app then turns out to be unavailable.
        saveVisit(app,0);

        LogUtils.e("@@@@ "+app.getUrl());
        //先检测是否存在
        boolean hasPlus=hasZip(context,app,app.getUrl(),true);
        // False covers two cases: a refusal, where the toast has already been shown, and a
        // download in progress, whose listener opens the activity later. Returning here avoids a
        // second launch.
        if(!hasPlus){
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context, MAIN_H5_ACTIVITY);
        String URL=app.getUrl();
        intent.putExtra("H5_URL", URL);

        if (URL.startsWith("http://ZQT_")||URL.startsWith("https://ZQT_")){
            String PATH=URL.substring(URL.indexOf("ZQT_"));
            if (PATH.contains("/")){
                intent.putExtra("H5_URL",PATH);
            }
        }

        intent.putExtra("NAME", app.getName());
        intent.putExtra("ID", app.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        // Public apps are tagged THIRDPART, while openPrivateH5 uses HOUSE. The other differences
        // between the two methods are the URL rewrite and click logging.
        intent.putExtra("LEVEL", ContainerLevel.THIRDPART.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());

        ActivityUtils.startActivity(intent);
    }


    /**
     * 打开常用应用
     *
     * @param context
     * @param app
     */
    public static void openPrivateH5(Context context, ContainerApp app) {
        // Type 1 is logged only in gov builds; company builds record nothing for private opens.
        saveVisit(app,1);
        LogUtils.e("@@@@ openPrivate"+app.getUrl());
        //先检测是否存在
        boolean hasPlus=hasZip(context,app,app.getUrl(),false);
        if(!hasPlus){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_H5_ACTIVITY);
        // Unlike openPublicH5, the URL is passed unchanged, even in the http(s)://ZQT_ form.
        intent.putExtra("H5_URL", app.getUrl());
        intent.putExtra("NAME", app.getName());
        intent.putExtra("ID", app.getId());
        intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.PROD.getCode());

        ActivityUtils.startActivity(intent);
    }

    /**
     * Sends a "visit" log with the app id, or an empty id when the app has none, and the user's
     * base id as orgId. The platform tag is "gov" or "com" depending on the package. In gov builds
     * both types log the same way, in company builds only type 0 logs, and other packages log
     * nothing.
     */
    private static void saveVisit(ContainerApp app,int type){
        String id="";
        if(!TextUtils.isEmpty(app.getId())){
            id=app.getId();
        }
        String packege= BaseApplication.application.getPackageName();
        if(packege.equals("com.jaldevo.zqt.gov.baseapp.yxzfd")||packege.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")){
            if(type==0){
                SaveLogUtil.save("gov","visit",id,CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            }else{
                SaveLogUtil.save("gov","visit",id,CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            }
        }else if(packege.equals("com.jaldevo.zqtcompany.yxqyd")||packege.equals("com.jaldevo.zqtcompany.yxqydtest")){
            if(type==0){
                SaveLogUtil.save("com","visit",id,CurrentUser.getCurrentUser().getUserDetails().getBaseId());
            }
        }
    }

    /**
     * 判断是否有插件
     * @param context
     * @param app
     * @param isPublic true from openPublicH5; a download then opens the app as that method does,
     *                 false as openPrivateH5 does
     * @return
     */
    private static boolean hasZip(Context context,ContainerApp app,String url,boolean isPublic){

        // An empty URL is refused with a toast before any parsing.
        if(TextUtils.isEmpty(url)){
            ToastUtil.showCenterToast("跳转地址不能为空");
            return false;
        }
        if(url.startsWith("file://")){
            String s="file://"+H5UpdateHelper.DOWNLOAD_H5_FILE_PATH+"/";
            url=url.substring(url.indexOf(s)+s.length());
            url=url.substring(0,url.indexOf("/"));

        }else if(url.startsWith("http://ZQT_")||url.startsWith("https://ZQT_")){
            url=url.substring(url.indexOf("ZQT_"));
            if (url.contains("/")){
                url=url.substring(0,url.indexOf("/"));
            }
        }else if(url.startsWith("ZQT_")){
            if (url.contains("/")){
                url=url.substring(0,url.indexOf("/"));
            }
        }else{
            // Any other URL, such as an ordinary web address, becomes empty. That skips every
            // package check below, so hasZip returns true.
            url="";
        }

        LogUtils.e("@@@@ "+url);

        String packege= BaseApplication.application.getPackageName();
        // Gov and company builds check the downloaded package folder and two values stored by
        // AppSPManager under url+"_zipURL" and url+"_needUpdate". Every other package only
        // consults H5UpdateHelper.checkHasNativeIndex.
        if(packege.equals("com.jaldevo.zqt.gov.baseapp.yxzfd")||packege.equals("com.jaldevo.zqtcompany.yxqyd")||
                packege.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")||packege.equals("com.jaldevo.zqtcompany.yxqydtest")){
            // ZQT_Home skips these checks and leads to true.
            if(!StringUtils.isEmpty(url)&&!url.equals("ZQT_Home")){//本地是否已有该应用
                // The entry point is nested twice under the package name: for ZQT_Demo it is
                // DOWNLOAD_H5_FILE_PATH/ZQT_Demo/ZQT_Demo/index.html.
                String reallyPath =H5UpdateHelper.DOWNLOAD_H5_FILE_PATH +"/"+url+ File.separator+url+"/"+"index.html";
                boolean hasPlus=new File(reallyPath).exists();
                String zipUrl=AppSPManager.getValue(String.class,url+"_zipURL");
                String needUpadte=AppSPManager.getValue(String.class,url+"_needUpdate");
                // Outcomes here: no local index and no zip URL means no permission (false). A zip
                // URL with needUpdate "true" starts a download (false), whether or not the index
                // exists. Any other combination, such as a local index without a pending update,
                // falls through to true.
                if(!hasPlus&&StringUtils.isEmpty(zipUrl)){
                    ToastUtil.showCenterToast("您暂无该应用权限，请联系管理员");
                    return false;
                }else if(!hasPlus&&!StringUtils.isEmpty(zipUrl)&&!StringUtils.isEmpty(needUpadte)&&needUpadte.equals("true")){
                    LayoutInflater inflater = LayoutInflater.from(context);
                    inflater.inflate(R.layout.pb, null);
                    // The dialog is built once and kept in the static field until finishDialog
                    // clears it. If an earlier one still exists, it is reused with the context it
                    // was first built with.
                    if(h5AlertDialog==null){
                        h5AlertDialog=new ZLoadingDialog(context);
                        h5AlertDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))
                                .setHintText("下载中……")
                                .setHintTextColor(Color.WHITE)
                                .setCanceledOnTouchOutside(false)
                                .setDialogBackgroundColor(Color.parseColor("#cc111111")).show();
                    }
                    if(h5AlertDialog!=null){
                        h5AlertDialog.show();
                    }
                    // Every callback except onDownloading runs finishDialog. The dialog therefore
                    // closes on no update, check failure, download failure, download success and
                    // after unzip.
                    H5UpdateHelper3.downloadMiniApplication(url, new H5UpdateHelper3.OnH5DownloadListener() {
                        @Override
                        public void onNoUpdate() {
                            finishDialog.run();
                        }

                        @Override
                        public void onCheckFailure(String errorMsg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloading(int percent) {

                        }

                        @Override
                        public void onDownloadFailed(String errorMsg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloadSuccess(String filePath) {
                            finishDialog.run();
                        }

                        @Override
                        public void unZipSuccess() {
                            // The caller has already returned false and will not launch, so the
                            // activity is started here. isPublic chooses the URL rewrite and the
                            // THIRDPART or HOUSE level, matching the method that asked.
                            Intent intent = new Intent();
                            intent.setClassName(context, MAIN_H5_ACTIVITY);
                            String URL=app.getUrl();
                            intent.putExtra("H5_URL", URL);

                            if (isPublic&&(URL.startsWith("http://ZQT_")||URL.startsWith("https://ZQT_"))){
                                String PATH=URL.substring(URL.indexOf("ZQT_"));
                                if (PATH.contains("/")){
                                    intent.putExtra("H5_URL",PATH);
                                }
                            }
                            intent.putExtra("NAME", app.getName());
                            intent.putExtra("ID", app.getId());
                            intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                            intent.putExtra("LEVEL", (isPublic ? ContainerLevel.THIRDPART : ContainerLevel.HOUSE).getCode());
                            intent.putExtra("ENV", ContainerEnv.PROD.getCode());

                            ActivityUtils.startActivity(intent);
                            finishDialog.run();
                        }
                    });

                    // False keeps the caller from opening the old state; the listener opens the
                    // app once unzipping succeeds.
                    return false;

                }else if(hasPlus&&!StringUtils.isEmpty(zipUrl)&&!StringUtils.isEmpty(needUpadte)&&needUpadte.equals("true")){

                    // Same flow as the missing-package case. An existing package flagged for
                    // update is downloaded again, and it opens only after unzip rather than at
                    // once.
                    LayoutInflater inflater = LayoutInflater.from(context);
                    inflater.inflate(R.layout.pb, null);
                    if(h5AlertDialog==null){
                        h5AlertDialog=new ZLoadingDialog(context);
                        h5AlertDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))
                                .setHintText("下载中……")
                                .setHintTextColor(Color.WHITE)
                                .setCanceledOnTouchOutside(false)
                                .setDialogBackgroundColor(Color.parseColor("#cc111111")).show();
                    }
                    if(h5AlertDialog!=null){
                        h5AlertDialog.show();
                    }
                    H5UpdateHelper3.downloadMiniApplication(url, new H5UpdateHelper3.OnH5DownloadListener() {
                        @Override
                        public void onNoUpdate() {
                            finishDialog.run();
                        }

                        @Override
                        public void onCheckFailure(String errorMsg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloading(int percent) {

                        }

                        @Override
                        public void onDownloadFailed(String errorMsg) {
                            finishDialog.run();
                        }

                        @Override
                        public void onDownloadSuccess(String filePath) {
                            finishDialog.run();
                        }

                        @Override
                        public void unZipSuccess() {
                            Intent intent = new Intent();
                            intent.setClassName(context, MAIN_H5_ACTIVITY);
                            String URL=app.getUrl();
                            intent.putExtra("H5_URL", URL);

                            if (isPublic&&(URL.startsWith("http://ZQT_")||URL.startsWith("https://ZQT_"))){
                                String PATH=URL.substring(URL.indexOf("ZQT_"));
                                if (PATH.contains("/")){
                                    intent.putExtra("H5_URL",PATH);
                                }
                            }
                            intent.putExtra("NAME", app.getName());
                            intent.putExtra("ID", app.getId());
                            intent.putExtra("TYPE", ContainerType.REMOTE_H5.getCode());
                            intent.putExtra("LEVEL", (isPublic ? ContainerLevel.THIRDPART : ContainerLevel.HOUSE).getCode());
                            intent.putExtra("ENV", ContainerEnv.PROD.getCode());

                            ActivityUtils.startActivity(intent);
                            finishDialog.run();
                        }
                    });

                    return false;

                }

            }
        }else{
            if(!TextUtils.isEmpty(url)){
                // A false result for the package name refuses the open. Packages starting with the
                // parkapp prefix get a "use a computer" toast, and all others get the
                // no-permission toast.
                boolean iscontainerApp=H5UpdateHelper.checkHasNativeIndex(url);
                if(!iscontainerApp){
                    if(!StringUtils.isEmpty(packege)&&packege.startsWith("com.jaldevo.zqt.gov.parkapp")){
                        ToastUtil.showCenterToast("抱歉，请在电脑上访问!");
                    }else{
                        ToastUtil.showCenterToast("您暂无该应用权限，请联系管理员");
                    }
                    return false;
                }
            }

        }
        // Reached when no check refused the app and no download was started.
        return true;
    }

    /**
     * Dismisses the shared dialog and nulls the field so the next download builds a new one. Runs
     * on OkHttp's thread; Dialog.dismiss hands the work to the dialog's own thread.
     */
    public static  Runnable finishDialog=new Runnable() {
        @Override
        public void run() {
            // The null check lets several callbacks run this in any order, and only the first one
            // dismisses. Clearing the field makes the next download build a dialog with its own
            // context.
            if (h5AlertDialog!=null){
                h5AlertDialog.dismiss();
                h5AlertDialog=null;

            }
        }
    };

    /**
     * Shared by all downloads started from hasZip. It is null whenever no download dialog is
     * pending.
     */
    public static ZLoadingDialog h5AlertDialog;

    /**
     * 打开调试h5应用
     *
     * @param context
     */
    public static void openDebugH5(Context context) {
        // Opens the bundled debug.html asset as LOCAL_H5 in the DEV environment, with no logging
        // and no package checks.
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_H5_ACTIVITY);
        intent.putExtra("H5_URL", "file:///android_asset/debug.html");
        intent.putExtra("NAME", "调试环境");
        intent.putExtra("ID", "debug-001");
        intent.putExtra("TYPE", ContainerType.LOCAL_H5.getCode());
        intent.putExtra("LEVEL", ContainerLevel.HOUSE.getCode());
        intent.putExtra("ENV", ContainerEnv.DEV.getCode());

        ActivityUtils.startActivity(intent);

    }
}
