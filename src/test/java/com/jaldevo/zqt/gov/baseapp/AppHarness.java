package com.jaldevo.zqt.gov.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.DomainUrlData;
import com.jaldevo.lib.base.user.DomainUrlUtil;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.user.UserDetails;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/**
 * Runs the app the way its host does, against the stand-in server: starts the server, writes the
 * app's "domain" setting to point at it, starts the manifest's launcher and follows the screens
 * the app opens, waiting for its requests to settle.
 */
public final class AppHarness {

    public final StandInServer server;
    public final Application app;

    private AppHarness(StandInServer server) {
        this.server = server;
        this.app = RuntimeEnvironment.getApplication();
        // blankj's utils keep the first Application they see; each test has a new one
        com.blankj.utilcode.util.Utils.init(app);
        // the user has allowed this app to install its updates (else every login/main screen
        // first opens that system setting)
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    /** A fresh server (fresh seed) and the domain setting written for it. */
    public static AppHarness start() {
        useAndroidRetrofit();
        StandInServer server = StandInServer.start();
        List<DomainUrlData> domain = new ArrayList<>();
        for (Map.Entry<String, String> e : server.domainEntries().entrySet()) {
            DomainUrlData d = new DomainUrlData();
            d.setProjectName(e.getKey());
            d.setProjectUrl(e.getValue());
            domain.add(d);
        }
        DomainUrlUtil.setDomainUrl(RuntimeEnvironment.getApplication(), domain);
        return new AppHarness(server);
    }

    /**
     * Retrofit picks its platform once, from java.vm.name: on the JVM it would answer on OkHttp's
     * threads, on a device (Dalvik) on the main thread, which the app's callbacks rely on. Lets it
     * pick the Android one here, as on a device.
     */
    private static void useAndroidRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHarness.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public void stop() {
        server.stop();
        // the next test is a new process: BaseApplication adds the package's name to this static again
        BaseApplication.LAST_PACKAGE_NAME = "";
    }

    /**
     * The state a finished login leaves: the seeded user with this phone saved as the current user
     * with a live token, and (when labelId is not null) that unit chosen.
     */
    public UserDetails loginAs(String phone, String labelId) {
        JsonObject row = server.userByPhone(phone);
        UserDetails u = new UserDetails();
        String token = server.issueToken(StandInServer.str(row, "userId"), "zqt-gov-app");
        u.setUserId(StandInServer.str(row, "userId"));
        u.setUserName(phone);
        u.setPhone(phone);
        u.setRealname(StandInServer.str(row, "realname"));
        u.setIsMasterAdmin(StandInServer.str(row, "isMasterAdmin"));
        u.setToken(token);
        u.setAuthority(token);
        if (labelId != null) {
            u.setLastLoginLabelId(labelId);
            u.setBaseId(labelId);
            JsonObject unit = server.find("units", "labelId", labelId);
            u.setLastLoginOrgName(StandInServer.str(unit, "name"));
            u.setGovName(StandInServer.str(unit, "name"));
            for (JsonElement d : row.getAsJsonArray("depts")) {
                if (labelId.equals(StandInServer.str(d.getAsJsonObject(), "labelId"))) {
                    u.setDeptId(StandInServer.str(d.getAsJsonObject(), "deptId"));
                }
            }
        }
        CurrentUser.getCurrentUser().updateCurrentUser(u);
        if (labelId != null) {
            Gov gov = new Gov();
            gov.setLabelId(labelId);
            gov.setName(u.getLastLoginOrgName());
            CurrentUser.getCurrentUser().updateCurrentGov(gov);
        }
        return u;
    }

    /** Starts the launcher activity the manifest names and follows the screens it opens. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        main.setClassName(app, found.get(0).activityInfo.name);
        return follow(open(main));
    }

    /** Starts the activity the intent names (as the system would) and lets it settle. */
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens each activity the app starts, in turn, and returns the last one. */
    public Activity follow(Activity current) {
        Intent next;
        while ((next = nextStarted()) != null) {
            if (next.getComponent() == null) {
                continue; // a system screen (e.g. the install-unknown-apps setting), not the app's
            }
            current = open(next);
        }
        return current;
    }

    /** The next activity the app asked to start, or null. */
    public Intent nextStarted() {
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the app's requests have been answered and handled. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            long now = System.currentTimeMillis();
            if (server.inFlight() > 0 || callsRunning() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = now;
            } else if (now - quietSince > 250) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** An OkHttp call is under way: OkHttp names the thread running a call after its URL. */
    private static boolean callsRunning() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        int n = root.enumerate(threads, true);
        for (int i = 0; i < n; i++) {
            if (threads[i].getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** The texts (or, when empty, the hints) of the text views the user can see. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
