/*
 * Exercises the container's service.* bridge calls and the jumpVC router from a page opened in a
 * running container. Each call's answer is checked, along with the screen it starts and the rows
 * it leaves on h.server. Calls that answer at once go through p.ask. Calls that wait on another
 * screen go through p.callAsync, which returns a callback name; the test then feeds a result with
 * receiveResult and reads the answer through p.answer or p.answerText. Each test opens its own
 * page.
 */
package com.jaldevo.lib.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.framework.BigPhotoActivity;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.container.activity.ContainerH5V1Activity;
import com.jaldevo.lib.container.activity.LivePlayActivity;
import com.jaldevo.lib.container.activity.file.FilePickerActivity;
import com.jaldevo.lib.container.activity.gov.contactchoose.UserChooseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** J56–J62 (service.*) and J64 through the bridge in a running container, against the stand-in server. */
public class ServiceJsApiJobsTest extends ContainerTestBase {

    /** J56 service.contact: choose opens the gov chooser and its result reaches the page; detail. */
    @Test
    public void j56_chooseOpensChooserAndReturnsItsResult() throws Exception {
        Page p = openApp("A01");
        String choose = p.callAsync("service.contact.choose", "{\"maxNum\":3}");
        // callAsync returns before any answer exists, so the chooser intent can be inspected while
        // the call is still pending. Its extras carry maxNum 3 as numdatas and the logged-in group
        // and user as baseId and userId.
        IntentForResult chooser = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals(UserChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(222, chooser.requestCode);
        assertEquals(3, chooser.intent.getIntExtra("numdatas", 0));
        assertEquals("G100", chooser.intent.getStringExtra("baseId"));
        assertEquals("U1", chooser.intent.getStringExtra("userId"));
        String datas = "{\"users\":[{\"userId\":\"U2\",\"realname\":\"李娜\"}],\"departments\":[]}";
        // Feeding RESULT_OK with a datas extra resolves the pending call. The answer's datas must
        // equal the sent string exactly, so the bridge hands it to the page unchanged.
        shadowOf(p.activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("datas", datas));
        assertEquals(datas, p.answer(choose).getString("datas"));

        // detail answers code 0 at once and starts the member detail screen by class name, passing
        // userId on as the id extra. Without userId it answers with its missing-parameter message
        // instead.
        assertEquals("0", p.ask("service.contact.detail", "{\"userId\":\"U2\"}").getString("code"));
        Intent detail = h.nextStarted();
        assertEquals("com.jaldevo.contact.gov.detail.MemberDetailsActivity", detail.getComponent().getClassName());
        assertEquals("U2", detail.getStringExtra("id"));
        assertEquals("缺少userId参数", p.ask("service.contact.detail", "{}").getString("msg"));
    }

    /** J57 service.file: download (progress, file saved), upload to efs and to a refusing address, big photo. */
    @Test
    public void j57_fileDownloadUploadAndBigPhoto() throws Exception {
        Page p = openApp("A01");
        String base = h.server.baseUrl();
        // The download is awaited as an async call. The saved file lands under external storage in
        // the 政务办公 folder and is named by title. The content check shows the body served at that
        // URL was written.
        String download = p.callAsync("service.file.download", "{\"url\":\"" + base + "/api-efs/file/EF01\",\"title\":\"工作通知.txt\",\"autoOpen\":false}");
        File file = new File(p.answer(download).getString("filePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "政务办公/工作通知.txt"), file);
        assertEquals("请各科室于本周五前报送工作总结。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // Page.Scripts.ALL holds the scripts run on the page. At least one of them must call the
        // download callback with a progress value and without the word delete.
        assertTrue(Page.Scripts.ALL.stream().anyMatch(s -> s.startsWith(download + "(") && s.contains("progress") && !s.contains("delete")));

        // uploadFile with type efs answers with a data string that holds nested JSON. Its inner
        // data names the stored file, and the server row found by that fileId holds the same text
        // that was downloaded.
        JSONObject uploaded = p.ask("service.file.uploadFile", "{\"type\":\"efs\",\"fileUrl\":\"" + file.getPath() + "\"}");
        JSONObject stored = new JSONObject(uploaded.getString("data")).getJSONObject("data");
        assertEquals("工作通知.txt", stored.getString("fileName"));
        assertEquals("请各科室于本周五前报送工作总结。", h.server.find("files", "id", stored.getString("fileId")).get("content").getAsString());
        // upload posts to the given destUrl, which answers 401. The bridge reports the status
        // number in its failure message.
        JSONObject refused = p.ask("service.file.upload", "{\"fileUrl\":\"" + file.getPath() + "\",\"destUrl\":\"" + base + "/api-efs/file/upload\",\"mineType\":\"text/plain\"}");
        assertEquals("上传失败：401", refused.getString("msg"));
        // A fileUrl that names no existing file is answered with the source-missing message.
        assertEquals("源文件不存在", p.ask("service.file.uploadFile", "{\"type\":\"efs\",\"fileUrl\":\"/sdcard/none.txt\"}").getString("msg"));

        // bigPhoto starts BigPhotoActivity with fileUrl passed on as the url extra.
        p.ask("service.file.bigPhoto", "{\"fileUrl\":\"" + base + "/img/A01.png\"}");
        Intent photo = h.nextStarted();
        assertEquals(BigPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(base + "/img/A01.png", photo.getStringExtra("url"));
        assertEquals("缺少url参数", p.ask("service.file.download", "{}").getString("msg"));
    }

    /** J57 service.file: a title with several dots is saved under its whole name, with its last part as the type. */
    @Test
    public void j57_downloadKeepsATitleWithSeveralDots() throws Exception {
        Page p = openApp("A01");
        String url = h.server.baseUrl() + "/api-efs/file/EF01";
        // Worked case: the title 会议纪要2024.12.18.txt has four dots. The saved name keeps all of
        // them, and only the part after the last dot, txt, counts as the type.
        JSONObject done = p.ask("service.file.download", "{\"url\":\"" + url + "\",\"title\":\"会议纪要2024.12.18.txt\",\"autoOpen\":false}");
        File file = new File(done.getString("filePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "政务办公/会议纪要2024.12.18.txt"), file);
        assertEquals("请各科室于本周五前报送工作总结。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** J58 service.media: images through PictureSelector, documents through the file picker; paths back. */
    @Test
    public void j58_mediaPickersReturnPaths() throws Exception {
        Page p = openApp("A01");
        // type 0 starts the image gallery for request code 188. The result is packed with
        // PictureSelector's own helper, and the answer's list is a JSON array string of the picked
        // paths.
        String images = p.callAsync("service.media.openLib", "{\"type\":0,\"maxNum\":3}");
        IntentForResult gallery = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        LocalMedia picked = new LocalMedia();
        picked.setPath("/sdcard/DCIM/a.jpg");
        shadowOf(p.activity).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        assertEquals("/sdcard/DCIM/a.jpg", new JSONArray(p.answer(images).getString("list")).getString(0));

        // type 2 starts FilePickerActivity instead and passes maxNum as the string extra
        // CUSTOM_MAX_COUNT. Chosen paths come back in SELECTED_DOCS.
        String docs = p.callAsync("service.media.openLib", "{\"type\":2,\"maxNum\":2}");
        IntentForResult picker = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals("2", picker.intent.getStringExtra("CUSTOM_MAX_COUNT"));
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList("/sdcard/Download/a.pdf"));
        shadowOf(p.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", chosen));
        assertEquals("/sdcard/Download/a.pdf", new JSONArray(p.answer(docs).getString("list")).getString(0));
        assertEquals("缺少type参数", p.ask("service.media.openLib", "{}").getString("msg"));
    }

    /** J59 service.saoysao: QR scan text back; business card photo -> OCR upload -> card back. */
    @Test
    public void j59_scanQrAndBusinessCard() throws Exception {
        Page p = openApp("A01");
        String scan = p.callAsync("service.saoysao.scanEWM", "{}");
        // The scanner intent can only be read after h.settle(), so the call's queued work runs
        // before the check.
        h.settle();
        IntentForResult scanner = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // The scanner's result extra comes back to the page as plain text, not JSON, so answerText
        // reads it.
        shadowOf(p.activity).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result", "https://example.org/qr"));
        assertEquals("https://example.org/qr", p.answerText(scan));

        String card = p.callAsync("service.saoysao.scanCard", "{}");
        h.settle();
        // scanCard asks for permissions first. Granting them lets it start the camera for request
        // code 1.
        answerPermissions(p.activity, true);
        IntentForResult camera = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        LocalMedia photo = new LocalMedia();
        // The camera result is a real QR image holding a vCard. The answer's info must carry the
        // FN, TEL and ORG values as name, cellphone and company.
        photo.setPath(qrPhoto("BEGIN:VCARD\nVERSION:3.0\nFN:周杰\nORG:示例科技有限公司\nTITLE:总经理\nTEL;TYPE=CELL:13900000001\nEND:VCARD").getPath());
        shadowOf(p.activity).receiveResult(camera.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(photo))));
        JSONObject info = new JSONObject(p.answer(card).getString("info"));
        assertEquals("周杰", info.getString("name"));
        assertEquals("13900000001", info.getString("cellphone"));
        assertEquals("示例科技有限公司", info.getString("company"));
    }

    /** J60 service.share: favourite stored on the server (once per article), share board, message removed. */
    @Test
    public void j60_favouriteAndShare() throws Exception {
        Page p = openApp("A01");
        String fav = "{\"articleId\":\"N100\",\"category\":\"1\",\"title\":\"关于开展安全检查的通知\",\"type\":\"1\",\"detailUrl\":\"" + h.server.baseUrl() + "/h5/doc/F01\",\"source\":\"办公室\"}";
        // favorite answers code 0, shows its success toast and stores a marks row tagged with the
        // logged-in user U1.
        assertEquals("0", p.ask("service.share.favorite", fav).getString("code"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JsonObject mark = h.server.find("marks", "articleId", "N100");
        assertEquals("U1", mark.get("userId").getAsString());
        assertEquals("关于开展安全检查的通知", mark.get("title").getAsString());
        // star with the same article gets the already-saved toast. The row count below proves that
        // no second N100 row was written.
        p.ask("service.share.star", fav);
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // Rows without an articleId are skipped before the value is compared, so a mark of another
        // shape cannot break the filter.
        assertEquals(1, h.server.rows("marks", m -> m.has("articleId") && "N100".equals(m.get("articleId").getAsString())).size());
        // The missing-parameter message names every absent required field at once. articleId alone
        // is not enough.
        assertEquals("缺少category, title, type, detailUrl参数", p.ask("service.share.favorite", "{\"articleId\":\"N1\"}").getString("msg"));
        assertEquals("缺少msgId参数", p.ask("service.share.removeMsg", "{}").getString("msg"));

        // share answers code 0 and shows a board titled 分享到. Picking its first item and settling
        // must end in a toast whose text ends with 分享失败.
        assertEquals("0", p.ask("service.share.share", "{\"url\":\"www.example.org/n/1\",\"title\":\"通知\"}").getString("code"));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle().toString());
        shadowOf(board).clickOnItem(0);
        h.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("分享失败"));

        // removeMsg answers code 1 for an id the server lacks and 0 for one it holds. The
        // successful call deletes the row, posts the msgId on the bus under id_refresh_msg_list
        // and finishes the page.
        assertEquals("1", p.ask("service.share.removeMsg", "{\"msgId\":\"M999\"}").getString("code"));
        assertEquals("0", p.ask("service.share.removeMsg", "{\"msgId\":\"M002\"}").getString("code"));
        assertNull(h.server.find("messages", "id", "M002"));
        assertEquals("M002", bus.last(R.id.id_refresh_msg_list));
        assertTrue(p.activity.isFinishing());
    }

    /** J61 service.storage: put, get, remove, removeAll; removeWhenDismiss keeps keys until the page closes. */
    @Test
    public void j61_storageKeepsValuesForPages() throws Exception {
        // The activity is built here instead of through openApp so that its controller can be kept
        // for the pause, stop and destroy at the end.
        Intent intent = new Intent(h.app, ContainerH5V1Activity.class).putExtra("H5_URL", h.server.baseUrl() + "/h5/app/A01");
        ActivityController<ContainerH5V1Activity> screen = Robolectric.buildActivity(ContainerH5V1Activity.class, intent).setup();
        Page p = new Page(screen.get());
        p.ask("service.storage.put", "{\"key\":\"draft\",\"value\":\"草稿\"}");
        assertEquals("草稿", p.ask("service.storage.get", "{\"key\":\"draft\"}").getString("value"));
        p.ask("service.storage.remove", "{\"key\":\"draft\"}");
        // After remove, and after removeAll, a key reads back as an empty string rather than null.
        assertEquals("", p.ask("service.storage.get", "{\"key\":\"draft\"}").getString("value"));
        p.ask("service.storage.put", "{\"key\":\"a\",\"value\":\"1\"}");
        p.ask("service.storage.removeAll", "{}");
        assertEquals("", p.ask("service.storage.get", "{\"key\":\"a\"}").getString("value"));
        // put needs both key and value. A key alone is refused.
        assertEquals("缺少key,value参数", p.ask("service.storage.put", "{\"key\":\"a\"}").getString("msg"));

        p.ask("service.storage.put", "{\"key\":\"form\",\"value\":\"x\"}");
        // removeWhenDismiss leaves the value readable while the page lives. Destroying the screen
        // clears the key from the sp_zqtong preferences.
        p.ask("service.storage.removeWhenDismiss", "{\"keys\":[\"form\"]}");
        assertEquals("x", p.ask("service.storage.get", "{\"key\":\"form\"}").getString("value"));
        screen.pause().stop().destroy();
        assertNull(h.app.getSharedPreferences("sp_zqtong", 0).getString("form", null));
    }

    /** J62 service.use: task count, refresh list, live, location, toast. */
    @Test
    public void j62_useServices() throws Exception {
        Page p = openApp("A01");
        // taskCount's count string is posted on the bus under id_task_count_notify. Without a
        // count the call answers 数据异常.
        p.ask("service.use.taskCount", "{\"count\":\"5\"}");
        assertEquals("5", bus.last(R.id.id_task_count_notify));
        // The route is added to the static BaseApplication.refreshList, which is shared beyond
        // this page.
        p.ask("service.use.appendToRefreshList", "{\"list\":[\"ZQT_Home/#/todo\"]}");
        assertTrue(BaseApplication.refreshList.contains("ZQT_Home/#/todo"));
        // live with type 1 starts LivePlayActivity and passes the stream url on unchanged.
        p.ask("service.use.live", "{\"url\":\"rtmp://127.0.0.1:1935/live/s1\",\"type\":1}");
        Intent live = h.nextStarted();
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1:1935/live/s1", live.getStringExtra("url"));
        // the AMap client reports no fix under Robolectric (its location service is a device part): only the refusal is seen
        assertEquals("暂时不定位", p.ask("service.use.location", "{}").getString("msg"));
        // toast answers code 0 and shows msg as the latest toast.
        assertEquals("0", p.ask("service.use.toast", "{\"msg\":\"已保存\"}").getString("code"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("数据异常", p.ask("service.use.taskCount", "{}").getString("msg"));
    }

    /** J64 zqtrouter:// routes from the page (jumpVC OpenRouter) to this app's screens; unknown names get the toast. */
    @Test
    public void j64_schemeRouterOpensThisAppsScreens() throws Exception {
        Page p = openApp("A01");
        // OpenRouter reads the url from ParamsDic. The route name is the path segment after
        // router/, and query parameters such as deptId arrive as extras.
        p.ask("device.navigation.jumpVC", router("zqtrouter://router/organFramework?deptId=D100"));
        Intent org = h.nextStarted();
        assertEquals("com.jaldevo.contact.gov.orgstructure.OrgMainActivity", org.getComponent().getClassName());
        assertEquals("D100", org.getStringExtra("deptId"));
        // TabViewController opens the main screen with FLAG_ACTIVITY_CLEAR_TOP set.
        p.ask("device.navigation.jumpVC", router("zqtrouter://router/TabViewController?JumpTabNum=2"));
        Intent main = h.nextStarted();
        assertEquals("com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity", main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A route name with no matching screen starts nothing and shows the not-found toast.
        p.ask("device.navigation.jumpVC", router("zqtrouter://router/organManager"));
        assertNull(h.nextStarted());
        assertEquals("找不到对应页面", ShadowToast.getTextOfLatestToast());
        // A url outside the zqtrouter scheme is refused with the configure-path message.
        assertEquals("请配置正确的路径", p.ask("device.navigation.jumpVC", router("http://example.org")).getString("msg"));
    }

    /** J64: a router URI without slashes, or with the route only in the host, opens nothing and does not crash. */
    @Test
    public void j64_routerUrisWithoutARoutePathOpenNothing() throws Exception {
        Page p = openApp("A01");
        assertEquals("0", p.ask("device.navigation.jumpVC", router("zqtrouter:organFramework")).getString("code"));
        assertNull(h.nextStarted());
        assertEquals("0", p.ask("device.navigation.jumpVC", router("zqtrouter://organFramework")).getString("code"));
        assertNull(h.nextStarted());
        assertEquals("找不到对应页面", ShadowToast.getTextOfLatestToast());
    }

    private static String router(String url) {
        return "{\"JumpAndroidName\":\"OpenRouter\",\"ParamsDic\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}";
    }

    /** A photo (PNG) of a QR code holding the text. */
    private File qrPhoto(String text) throws Exception {
        // The UTF-8 hint makes the Chinese vCard fields encode as UTF-8 bytes. The matrix is
        // requested at 300 by 300 to match the image below.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Each set module becomes a black pixel and each clear one a white pixel, with x
                // and y used the same way as BitMatrix.get.
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file name is fixed, so a second call in the same test overwrites the first image.
        File f = new File(h.app.getCacheDir(), "card.png");
        ImageIO.write(img, "png", f);
        return f;
    }
}
