/*
 * Installs itself as the process-wide default uncaught-exception handler and chains to whichever
 * handler was there before. On a crash it gathers time, app version, device fields, thread name
 * and stack trace into one text, sends it to LogUtils.e, writes it to a new file, then passes the
 * exception on. init must run first: it sets mContext, and without it saving fails and only the
 * chaining happens.
 */
package com.jaldevo.lib.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把设备信息和异常堆栈写入 files/crash/crash-时间.log，再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String CRASH_DIR = "crash";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a repeated init. Without this check, a second call would record this
        // object as its own previous handler, and uncaughtException would call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable ensures that any failure while building or writing the report, such
        // as a null mContext or a failed write, still reaches the chained handler below.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable ignored) {
            // 记录失败时仍交给默认处理器
        }
        // Null when no handler was installed before init. In that case nothing runs after the
        // report is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * @return 写入的日志文件
     */
    File saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringWriter stack = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stack);
        ex.printStackTrace(printWriter);
        printWriter.close();

        StringBuilder sb = new StringBuilder();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        sb.append("time=").append(time).append('\n');
        try {
            // If the version lookup fails, only the versionName line is left out; the rest of the
            // report is still built.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
        } catch (Exception ignored) {
        }
        sb.append("brand=").append(Build.BRAND).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
        sb.append(stack);
        LogUtils.e(sb.toString());

        // The crash directory is created on demand inside the app's private files directory.
        // mkdirs failing is not checked here; the FileOutputStream below would then throw.
        File dir = new File(mContext.getFilesDir(), CRASH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The suffix is the current millisecond count mod 1000, not zero-padded (a time ending in
        // 1042 ms adds "-42"). Two crashes within the same second therefore usually get distinct
        // names.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date())
                + "-" + System.currentTimeMillis() % 1000 + ".log";
        File file = new File(dir, name);
        // Creates or overwrites the file. The finally block closes the stream even if the write
        // throws.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }
}
