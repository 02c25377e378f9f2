package com.jaldevo.lib.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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
import java.util.Collections;
import java.util.List;

/** A logged-in user (U1, unit G100) with the container's permissions granted, against a fresh stand-in server. */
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
        shadowOf(h.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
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

    /** Opens the container the app starts (the next started activity), as the system would. */
    protected Page follow() throws Exception {
        Intent next = h.nextStarted();
        assertEquals(ContainerH5V1Activity.class.getName(), next.getComponent().getClassName());
        return new Page((ContainerH5V1Activity) h.open(next));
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
