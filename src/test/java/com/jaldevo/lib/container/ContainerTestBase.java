package com.jaldevo.lib.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.container.activity.ContainerH5V1Activity;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A logged-in user (U1, unit G100) who has granted nothing yet, against a fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Scripts.class)
public abstract class ContainerTestBase {

    protected AppHarness h;
    protected final Bus bus = new Bus();

    @Before
    public void startApp() {
        Page.Scripts.ALL.clear();
        BaseApplication.refreshList.clear();
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
        EventBusHelper.register(bus);
    }

    @After
    public void stopApp() {
        EventBusHelper.unregister(bus);
        h.stop();
    }

    protected static ContainerApp app(String id, String name, String url) {
        return new ContainerApp() {
            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        };
    }

    /** Opens the container the app starts (the next started activity), as the system would; the user grants what
     *  it asks for. */
    protected Page follow() throws Exception {
        return follow(true);
    }

    /** Opens the container the app starts; the user grants or refuses the permissions it asks for on opening. */
    protected Page follow(boolean grant) throws Exception {
        Intent next = h.nextStarted();
        assertEquals(ContainerH5V1Activity.class.getName(), next.getComponent().getClassName());
        Page page = new Page((ContainerH5V1Activity) h.open(next));
        answerPermissions(page.activity, grant);
        return page;
    }

    /** The user answers the system's permission screen that the activity opened: all granted or all refused. */
    protected void answerPermissions(Activity activity, boolean grant) {
        Intent screen = h.nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getAction());
        String[] asked = screen.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(h.app).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        h.settle();
    }

    /** A mini-app of the seed opened as the home page opens it (ContainerUtil.openPublicH5). */
    protected Page openApp(String appId) throws Exception {
        com.google.gson.JsonObject row = h.server.find("apps", "id", appId);
        ContainerUtil.openPublicH5(h.app, app(appId, row.get("title").getAsString(), row.get("address").getAsString()));
        return follow();
    }

    /** EventBus messages the app posts (what, obj). */
    public static class Bus {
        public final List<Message> got = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onEventBus(Message m) {
            Message copy = new Message();
            copy.what = m.what;
            copy.obj = m.obj;
            got.add(copy);
        }

        public boolean has(int what) {
            synchronized (got) {
                return got.stream().anyMatch(m -> m.what == what);
            }
        }

        public Object last(int what) {
            for (int i = got.size() - 1; i >= 0; i--) {
                if (got.get(i).what == what) {
                    return got.get(i).obj;
                }
            }
            return null;
        }
    }
}
