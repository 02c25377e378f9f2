/*
 * Runs container jobs end to end against the test server and logged-in user prepared by the base
 * class. The jobs are opening apps and to-do items through ContainerUtil, hosting a page with
 * progress, child windows and a file input, and downloading, unzipping and opening offline
 * packages. The tests also cover native calls into page handlers and the bridge's dispatch rules.
 * Page drives the injected bridge object from its own thread and reads answers and handler calls
 * from the scripts the web view evaluated. Waits on EventBus messages go through bus, which the
 * base class registers before each test.
 */
package com.jaldevo.lib.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.Container;
import com.jaldevo.lib.base.basecontainer.ContainerLevel;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.container.activity.ContainerH5V1Activity;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqt.gov.baseapp.ui.Taps;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.UpdateApi;

/** J10, J50, J51, J63 and the bridge's rules. */
public class ContainerJobsTest extends ContainerTestBase {

    /** J10: an app of the home page and a to-do item reach the container with ContainerUtil's extras. */
    @Test
    public void j10_appAndTodoOpenInContainerFromStandInServer() throws Exception {
        // The expected address is read from the server's seed rows, so the test follows whatever
        // the seed holds.
        String address = h.server.find("apps", "id", "A01").get("address").getAsString();
        ContainerUtil.openPublicH5(h.app, app("A01", "公文管理", address));
        Intent started = h.nextStarted();
        assertEquals(address, started.getStringExtra(Container.H5_URL));
        assertEquals("公文管理", started.getStringExtra(Container.NAME));
        assertEquals("A01", started.getStringExtra(Container.ID));
        // openPublicH5 tags the app as RH5 at THIRDPART level in the PROD environment; the private
        // opening below yields HOUSE level instead.
        assertEquals("RH5", started.getStringExtra(Container.TYPE));
        assertEquals("THIRDPART", started.getStringExtra(Container.LEVEL));
        assertEquals("PROD", started.getStringExtra(Container.ENV));
        // h.open starts the activity from the captured intent; Page then wraps its main web view
        // and the bridge object injected into it.
        Page app = new Page((ContainerH5V1Activity) h.open(started));
        assertEquals(address, shadowOf(app.web).getLastLoadedUrl());

        String todo = h.server.find("todos", "id", "T01").get("url").getAsString();
        ContainerUtil.openPrivateH5(h.app, app("T01", "公文管理待办事项1", todo));
        // follow checks that the next started activity is the container and grants the permissions
        // it asks for on opening.
        Page page = follow();
        assertEquals(todo, shadowOf(page.web).getLastLoadedUrl());
        assertEquals(ContainerLevel.HOUSE, page.activity.level());
    }

    /** J50: opened from a home tile by a user who has granted nothing, the container asks for its permissions;
     *  after a refusal the page still works: title, page, progress bar, child windows, file input and closing. */
    @Test
    public void j50_containerHostsPageWithProgressAndChildWindows() throws Exception {
        // The home tile is tapped by its label; follow(false) then refuses every permission the
        // container asks for.
        Taps.tap(h.launch(), "会议管理");
        Page p = follow(false);
        ContainerH5V1Activity a = p.activity;
        assertEquals(PackageManager.PERMISSION_DENIED, a.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        String address = h.server.find("apps", "id", "A02").get("address").getAsString();
        assertEquals("会议管理", a.toolbarTitleTextView.getText().toString());
        assertEquals(address, shadowOf(p.web).getLastLoadedUrl());

        // Robolectric loads no page, so the chrome client's progress callback is invoked by hand;
        // 40 shows the bar at 40.
        shadowOf(p.web).getWebChromeClient().onProgressChanged(p.web, 40);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        assertEquals(40, a.progressBar.getProgress());
        // onPageFinished hides the bar and posts id_webview_load_finish carrying the URL; settle
        // lets queued main-thread work run before the checks.
        shadowOf(p.web).getWebViewClient().onPageFinished(p.web, address);
        h.settle();
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(address, bus.last(R.id.id_webview_load_finish));

        // A window-open request: the transport is how the container hands the new web view back,
        // and true means the container accepted the request and added one child to flNewWebview.
        WebView.WebViewTransport transport = p.web.new WebViewTransport();
        Message open = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(p.web).getWebChromeClient().onCreateWindow(p.web, false, true, open));
        assertEquals(1, a.flNewWebview.getChildCount());
        assertEquals(View.VISIBLE, a.flNewWebview.getVisibility());
        // the child window may load any site: device.* only, none of the app's service.*
        Page child = new Page(a, (WebView) ((JSWebView) a.flNewWebview.getChildAt(0)).getView());
        // A device.* call from the child window gets a normal answer.
        assertEquals("Android", child.ask("device.base.getSystemInfo", "{}").getString("platform"));
        // service.storage.get is sent raw with a callback stub; code -1 shows that the child's
        // bridge refuses the app's service namespace.
        assertEquals(-1, new JSONObject(child.raw("service.storage.get", "{\"data\":{\"key\":\"k\"},\"_dscbstub\":\"dscb9\"}")).getInt("code"));
        // Back first closes the open child window instead of finishing the activity.
        a.onBackPressed();
        assertEquals(0, a.flNewWebview.getChildCount());
        assertEquals(View.GONE, a.flNewWebview.getVisibility());
        assertFalse(a.isFinishing());
        // a file input: the 拍摄/相册 chooser, then the picked image goes back to the page
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // The callback records the Uris the container returns; null is passed as the chooser
        // params.
        shadowOf(p.web).getWebChromeClient().onShowFileChooser(p.web, chosen::set, null);
        PanterDialog source = (PanterDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser list is the album entry, which starts the picker for a result with
        // request code 9988.
        shadowOf((ListView) source.findViewById(R.id.panter_list)).performItemClick(1);
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9988, gallery.requestCode);
        File image = new File(h.app.getCacheDir(), "photo.jpg");
        assertTrue(image.createNewFile());
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        // The picker result holds one LocalMedia whose path is the empty file created above; the
        // container returns it to the page as a file Uri.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertEquals(Uri.fromFile(image), chosen.get()[0]);

        // The close icon finishes the activity even though back presses stopped at the child
        // window.
        a.ivClose.performClick();
        assertTrue(a.isFinishing());
    }

    /** J51: the version list, zip download and unzip (on coming to the foreground, or the screen's check); the
     *  local copy opens; a version already held is not fetched again, a new one is. */
    @Test
    public void j51_offlinePackageDownloadedUnzippedAndOpenedLocally() throws Exception {
        // Opening A01 may already have triggered the package download, since coming to the
        // foreground starts it.
        Page screen = openApp("A01");
        if (!bus.has(R.id.id_h5_unzip_success)) {
            // the app came to the foreground before this test (BaseApplication counts started screens statically)
            screen.activity.checkH5(false);
            waitFor(R.id.id_h5_unzip_success);
            h.settle();
        }
        // The zip unpacks into a folder named after the package, inside which a folder of the same
        // name holds index.html.
        File index = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/ZQT_Block_Task/ZQT_Block_Task/index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("待办事项"));
        // The stored version key is the package name followed by _version.
        assertEquals("1.0.0", AppSPManager.getValue(String.class, "ZQT_Block_Task_version"));

        ContainerUtil.openPublicH5(h.app, app("A04", "请假审批", "http://ZQT_Block_Task/#/detail?id=T02"));
        Page local = follow();
        assertEquals("file://" + index.getPath() + "#/detail?id=T02", shadowOf(local.web).getLastLoadedUrl());
        // A package name with no local copy starts nothing and shows a no-permission toast.
        ContainerUtil.openPublicH5(h.app, app("A09", "未开通", "http://ZQT_Unknown/#/"));
        assertEquals(null, h.nextStarted());
        assertEquals("您暂无该应用权限，请联系管理员", ShadowToast.getTextOfLatestToast());

        // Clearing the list lets the waits below see only events from the next check.
        bus.got.clear();
        screen.activity.checkH5(false);
        // With the stored version equal to the server's, the check reports no update and downloads
        // nothing.
        waitFor(R.id.id_h5_no_update);
        assertFalse(bus.has(R.id.id_h5_download_success));

        // Only this package's version is raised on the server, so the next check fetches it and
        // the home package stays at 1.0.0.
        UpdateApi.setH5Version(h.server, "ZQT_Block_Task", "1.0.1");
        screen.activity.checkH5(false);
        waitFor(R.id.id_h5_download_success);
        assertEquals("1.0.1", AppSPManager.getValue(String.class, "ZQT_Block_Task_version"));
        assertEquals("1.0.0", AppSPManager.getValue(String.class, "ZQT_Home_version"));
    }

    /** J51: a package download's callback, on OkHttp's thread, closes the shared "下载中" dialog and returns. */
    @Test
    public void j51_aDownloadCallbackClosesTheDialogAndReturns() throws Exception {
        Page screen = openApp("A01");
        // h5AlertDialog is a shared static; the test puts a shown loading dialog there as a
        // download would.
        ContainerUtil.h5AlertDialog = new ZLoadingDialog(screen.activity).setHintText("下载中……");
        Dialog shown = ContainerUtil.h5AlertDialog.show();
        // finishDialog runs on a plain thread off the main looper, like the callback of a
        // download.
        Thread okHttp = new Thread(ContainerUtil.finishDialog);
        okHttp.setDaemon(true);
        okHttp.start();
        // The bounded join and the isAlive check show that the callback returns on its own rather
        // than blocking on the main thread.
        okHttp.join(5_000);
        assertFalse(okHttp.isAlive());
        // settle lets any main-thread work the callback queued run before the dialog and the
        // cleared field are checked.
        h.settle();
        assertFalse(shown.isShowing());
        assertNull(ContainerUtil.h5AlertDialog);
    }

    /** J63: refresh list on resume, back button, right text and menu callbacks call the page. */
    @Test
    public void j63_nativeCallsPageHandlers() throws Exception {
        // A route queued in the static refreshList before opening is sent to the page on resume as
        // checkToRefreshPage, with the list as JSON array text.
        BaseApplication.refreshList.add("ZQT_Home/#/todo");
        Page p = openApp("A01");
        JSONObject refresh = lastHandlerCall();
        assertEquals("checkToRefreshPage", refresh.getString("method"));
        assertEquals("ZQT_Home/#/todo", new JSONArray(refresh.getString("data")).getString(0));
        // The page's reply goes through _dsb.returnValue with the handler call's callbackId;
        // complete:true ends the call, and the container then removes the route from refreshList.
        p.raw("_dsb.returnValue", "{\"data\":{\"id\":" + refresh.getInt("callbackId") + ",\"data\":\"ZQT_Home/#/todo\",\"complete\":true}}");
        h.settle();
        assertTrue(BaseApplication.refreshList.isEmpty());

        // After bindBackBtn, back calls the named page handler and does not finish the activity.
        assertEquals("0", p.ask("device.navigation.bindBackBtn", "{\"callback\":\"onBack\"}").getString("code"));
        p.activity.onBackPressed();
        assertEquals("onBack", lastHandlerCall().getString("method"));
        assertFalse(p.activity.isFinishing());

        p.ask("device.navigation.setRightWZ", "{\"title\":\"提交\",\"callback\":\"onSubmit\",\"redNum\":3}");
        // The right text is shown with two trailing spaces, and redNum 3 is shown as the badge
        // text.
        assertEquals("提交  ", p.activity.tvRight.getText().toString());
        assertEquals("3", p.activity.tvNum.getText().toString());
        p.activity.tvRight.performClick();
        assertEquals("onSubmit", lastHandlerCall().getString("method"));

        // With a single menu entry, a click on the right image calls that entry's callback
        // directly.
        p.ask("device.navigation.setMenu", "{\"menus\":[{\"title\":\"分享\",\"callback\":\"onShare\",\"icon\":\"" + PNG + "\"}]}");
        p.activity.rightImageView.performClick();
        assertEquals("onShare", lastHandlerCall().getString("method"));
    }

    /** The bridge: namespace.method dispatch, async form first, sync result as JSON text, what it refuses. */
    @Test
    public void bridgeDispatchesAndRefuses() throws Exception {
        Page p = openApp("A01");
        // A call with no callback stub is the synchronous form; its data is itself JSON text, so
        // it is parsed a second time.
        JSONObject sync = p.call("device.base.con.version", "{}");
        assertEquals(0, sync.getInt("code"));
        JSONObject version = new JSONObject(sync.getString("data"));
        assertEquals("THIRDPART", version.getString("level"));
        assertEquals("RH5", version.getString("type"));

        JSONObject info = p.ask("device.base.getSystemInfo", "{}");
        assertEquals("Android", info.getString("platform"));

        // An unknown namespace and an unknown method both answer code -1.
        assertEquals(-1, p.call("device.nothing.version", "{}").getInt("code"));
        assertEquals(-1, p.call("device.base.fly", "{}").getInt("code"));
        // equals exists on every object but lacks the JavascriptInterface annotation, and the
        // refusal message names that annotation.
        JSONObject refused = p.call("device.base.equals", "{}");
        assertEquals(-1, refused.getInt("code"));
        assertTrue(refused.getString("msg").contains("JavascriptInterface"));
        // An argument that is not JSON gives code -1 instead of an exception.
        assertEquals(-1, new JSONObject(p.raw("device.base.version", "not json")).getInt("code"));
    }

    /**
     * Inline image data URI used as the menu icon in j63.
     */
    static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Settles first so handler scripts queued on the main thread are recorded, then takes the
     * latest; with none recorded, get(-1) throws.
     */
    private JSONObject lastHandlerCall() throws Exception {
        h.settle();
        List<JSONObject> calls = Page.handlerCalls();
        return calls.get(calls.size() - 1);
    }

    /**
     * Polls bus for up to ten seconds, settling each round so background work's main-thread posts
     * run; the final assertion names the missing event id.
     */
    private void waitFor(int what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!bus.has(what) && System.currentTimeMillis() < deadline) {
            h.settle();
        }
        assertTrue("no event " + what, bus.has(what));
    }
}
