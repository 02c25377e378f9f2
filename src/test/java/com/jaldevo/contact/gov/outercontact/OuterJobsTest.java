/*
 * Drives the outer-contacts screens end to end under Robolectric (J38 to J42), logging in through
 * the AppHarness, opening the screen from the contacts hub and asserting both on the views and on
 * the rows the harness's server holds. Each test gets a fresh harness from setUp and stops it in
 * tearDown. The helpers chain: outer opens the screen, addVia opens the "+" sheet, and scanCard
 * and scanQr build on addVia to hand a camera or scanner result back. Because Robolectric only
 * records started activities, each test reads the next started Intent, opens it itself, and
 * forwards any result with receiveResult.
 */
package com.jaldevo.contact.gov.outercontact;

import static com.jaldevo.contact.gov.Screens.hub;
import static com.jaldevo.contact.gov.Screens.root;
import static com.jaldevo.zqt.gov.baseapp.ui.Taps.shown;
import static com.jaldevo.contact.gov.Screens.tap;
import static com.jaldevo.contact.gov.Screens.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.contact.gov.outercontact.add.AddOuterActivity;
import com.jaldevo.contact.gov.outercontact.scan.qr.ScanQrDetailActivity;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.StandInServer;

/** J38–J42: outer contacts, reached from the contacts hub. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OuterJobsTest {

    /**
     * Harness for the current test, made in setUp and stopped in tearDown; its server field is the
     * source of truth for what was stored.
     */
    private AppHarness h;

    /**
     * Native graphics (the card photo is decoded and compressed for real) run in a sandbox of their
     * own, whose Application puts its own CrashHandler over the JVM-wide default one the other
     * sandbox's set; the other's would then hand crashes back to this one, round and round. The
     * default handler is put back as it was.
     */
    private static Thread.UncaughtExceptionHandler jvmDefault;

    @BeforeClass
    public static void keepCrashHandler() {
        // Taken once before any test runs, so the handler that putBackCrashHandler restores is the
        // one from before this class's sandbox Application started.
        jvmDefault = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void putBackCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(jvmDefault);
    }

    @Before
    public void setUp() {
        h = AppHarness.start();
        // With these granted, the call, SMS, camera and storage paths proceed in the tests instead
        // of stopping at a permission request.
        shadowOf(h.app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** The outer contacts screen as the hub opens it. */
    private Activity outer(String phone) {
        // Every caller uses org G100; the phone decides which user's contact rows the screen
        // lists.
        h.loginAs(phone, "G100");
        Activity hub = hub(h);
        tap(hub, "外部联系人");
        // The hub only records the Intent it starts, so the outer contacts screen is opened here
        // from that Intent.
        return h.open(shadowOf(hub).getNextStartedActivity());
    }

    /** The list inside the screen's pull-to-refresh view. */
    private static RecyclerView list(Activity outer) {
        // Returns the first RecyclerView child of the refresh view, so that layout must hold one.
        ViewGroup refresh = outer.findViewById(R.id.outer_act_rv);
        for (int i = 0; ; i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) refresh.getChildAt(i);
            }
        }
    }

    private List<String> ownContacts(String userId) {
        List<String> names = new ArrayList<>();
        // Filters by the "userid" field, so the result holds only this user's contacts, in the
        // order the server's rows come.
        for (JsonObject r : h.server.rows("outerContacts", r -> userId.equals(StandInServer.str(r, "userid")))) {
            names.add(StandInServer.str(r, "name"));
        }
        return names;
    }

    /** Opens the "+" sheet and taps one of its entries. */
    private void addVia(Activity outer, int entry) {
        outer.findViewById(R.id.toolbar_right_btn_add).performClick();
        // Settling lets the sheet's DialogFragment be added before it is looked up under the tag
        // "tag".
        h.settle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) outer).getSupportFragmentManager().findFragmentByTag("tag");
        sheet.requireDialog().findViewById(entry).performClick();
        h.settle();
    }

    private static void confirmDialog() {
        // Taps the positive button of the most recent dialog, so it must be called right after the
        // step that raised that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.panter_positive).performClick();
    }

    @Test
    public void j38_listsPagesCallsTextsDeletesAndOpensDetails() {
        Activity outer = outer("13800000001");
        RecyclerView rv = list(outer);
        // User U1 has 12 contacts, and the first page shows 10 of them.
        assertEquals(10, rv.getAdapter().getItemCount());
        // Scrolling to the last loaded row triggers the next page, so after settling the adapter
        // holds all 12.
        rv.scrollToPosition(9);
        h.settle();
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollToPosition(0);
        h.settle();
        tapInRow(outer, "吴芳", R.id.item_common_tel);
        // The phone button asks for confirmation before it starts the dial Intent, so the dialog
        // is confirmed first.
        confirmDialog();
        assertEquals("tel:13900000002", h.nextStarted().getDataString());
        tapInRow(outer, "吴芳", R.id.item_common_msg);
        assertEquals("smsto:13900000002", h.nextStarted().getDataString());

        tapInRow(outer, "吴芳", R.id.item_common_member_content);
        Activity details = h.open(h.nextStarted());
        assertEquals(MemberDetailsActivity.class, details.getClass());
        assertTrue(AppHarness.visibleTexts(details).containsAll(List.of("吴芳", "示例建设集团", "项目经理", "示例市示例路2号")));

        tapInRow(outer, "周杰", R.id.btnDelete);
        h.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(shown(root(outer), "周杰"));
        assertFalse(ownContacts("U1").contains("周杰"));
        // One of the 12 was deleted, so the list re-read from the screen now holds 11.
        assertEquals(11, list(outer).getAdapter().getItemCount());
    }

    @Test
    public void deletingTheLastOuterContactLeavesAnEmptyList() {
        // User U2 has exactly one contact, so deleting it empties the list.
        Activity outer = outer("13800000002");
        tapInRow(outer, "周杰", R.id.btnDelete);
        h.settle();
        assertEquals(0, list(outer).getAdapter().getItemCount());
        assertTrue(ownContacts("U2").isEmpty());

        // A freshly opened screen with no rows shows the end-of-data text instead of a blank list.
        Activity again = h.open(new Intent(h.app, OuterActivity.class));
        assertNotNull(shown(root(again), "没有更多数据了"));
    }

    @Test
    public void j38_aDeleteAnsweredAfterTheScreenClosedStillDeletes() {
        h.loginAs("13800000001", "G100");
        // Built through a controller rather than the hub, so the test can destroy the activity
        // while the delete is still pending.
        ActivityController<OuterActivity> c = Robolectric.buildActivity(OuterActivity.class).setup();
        h.settle();
        tapInRow(c.get(), "周杰", R.id.btnDelete);
        // the user leaves before the server's answer is handled
        c.pause().stop().destroy();
        h.settle();
        assertFalse(ownContacts("U1").contains("周杰"));
        // Only the one row was removed: 12 minus 1.
        assertEquals(11, ownContacts("U1").size());
    }

    @Test
    public void j39_addsAContactByHand() {
        Activity outer = outer("13800000001");
        addVia(outer, R.id.tv_shoudong);
        Intent started = h.nextStarted();
        Activity add = h.open(started);
        assertEquals(AddOuterActivity.class, add.getClass());
        ((TextView) add.findViewById(R.id.outer_add_name)).setText("韩梅");
        ((TextView) add.findViewById(R.id.outer_add_tel)).setText("13912345678");
        ((TextView) add.findViewById(R.id.outer_add_company)).setText("示例咨询公司");
        ((TextView) add.findViewById(R.id.outer_add_email)).setText("hanmei@example.com");
        add.findViewById(R.id.toolbar_right_btn_save).performClick();
        h.settle();
        assertEquals("添加外部联系人成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not pass the add screen's result back by itself, so it is handed to the
        // outer screen here, which then refreshes.
        shadowOf(outer).receiveResult(started, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        h.settle();
        assertNotNull(shown(root(outer), "韩梅"));
        // The new contact comes first in the server's rows for U1.
        assertEquals("韩梅", ownContacts("U1").get(0));
    }

    @Test
    public void theAddFormRefusesMissingOrInvalidFields() {
        h.loginAs("13800000001", "G100");
        Activity add = h.open(new Intent(h.app, AddOuterActivity.class));
        TextView name = add.findViewById(R.id.outer_add_name);
        TextView tel = add.findViewById(R.id.outer_add_tel);
        TextView email = add.findViewById(R.id.outer_add_email);
        View save = add.findViewById(R.id.toolbar_right_btn_save);

        // Checks run in a fixed order, name, then phone, then phone format, then email format, and
        // each save click reports only the first failing check.
        save.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("韩梅");
        save.performClick();
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
        tel.setText("12345");
        save.performClick();
        h.settle();
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        tel.setText("13912345678");
        email.setText("hanmei@");
        save.performClick();
        h.settle();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // None of the refused saves added a row, so U1 still has its 12.
        assertEquals(12, ownContacts("U1").size());
    }

    /** A photo file: the QR code of text on white, or plain white when text is null. */
    private File photo(String text) throws Exception {
        // A 600 by 600 image whose pixels map one to one onto the matrix: set bits are black and
        // clear bits white.
        BufferedImage img = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        // A new BitMatrix starts with every bit clear, so the null case yields an all-white photo
        // with no code in it.
        BitMatrix m = text == null ? new BitMatrix(600, 600) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Always the same file in the cache dir, so each call overwrites the previous photo.
        File f = new File(h.app.getCacheDir(), "card.png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Takes the card photo with the "+" sheet's 扫描名片 and hands the camera's result back. */
    private void scanCard(Activity outer, File photo) {
        addVia(outer, R.id.tv_scan_card);
        Intent camera = h.nextStarted();
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>(List.of(media));
        // The camera's answer is a one-item LocalMedia list under "extra_result_media", pointing
        // at the photo file.
        shadowOf(outer).receiveResult(camera, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_media", result));
        h.settle();
    }

    @Test
    public void j40_aBusinessCardPhotoFillsTheAddForm() throws Exception {
        Activity outer = outer("13800000001");
        JsonObject card = h.server.db().getAsJsonObject("sampleCard");
        // A vCard 3.0 text built from the server's sampleCard fields, so the form values expected
        // below come from that same row.
        String vcard = "BEGIN:VCARD\nVERSION:3.0\nFN:" + StandInServer.str(card, "name") + "\nTEL;TYPE=CELL:"
                + StandInServer.str(card, "cellphone") + "\nTITLE:" + StandInServer.str(card, "position") + "\nORG:"
                + StandInServer.str(card, "company") + "\nEMAIL:" + StandInServer.str(card, "email") + "\nADR:"
                + StandInServer.str(card, "address") + "\nEND:VCARD";
        // The card text is drawn as a QR code, so the photo carries a code that a decoder can
        // read.
        scanCard(outer, photo(vcard));
        Intent next = h.nextStarted();
        assertEquals(AddOuterActivity.class.getName(), next.getComponent().getClassName());
        Activity add = h.open(next);
        assertEquals("陈晓明", ((TextView) add.findViewById(R.id.outer_add_name)).getText().toString());
        assertEquals("13911112222", ((TextView) add.findViewById(R.id.outer_add_tel)).getText().toString());
        assertEquals("示例传媒有限公司", ((TextView) add.findViewById(R.id.outer_add_company)).getText().toString());
        assertEquals("市场总监", ((TextView) add.findViewById(R.id.outer_add_position)).getText().toString());
        assertEquals("chenxm@example.com", ((TextView) add.findViewById(R.id.outer_add_email)).getText().toString());
        assertEquals("示例市示例大道88号", ((TextView) add.findViewById(R.id.outer_add_address)).getText().toString());
    }

    @Test
    public void aPhotoWithoutACardIsRefused() throws Exception {
        Activity outer = outer("13800000001");
        scanCard(outer, photo(null));
        assertEquals("未识别到名片信息", ShadowToast.getTextOfLatestToast());
        // After a refused photo, no screen is started, the add form included.
        assertNull(h.nextStarted());
    }

    /** Scans with the "+" sheet's 扫二维码 and hands the scanner's text back. */
    private void scanQr(Activity outer, String text) {
        addVia(outer, R.id.tv_scan_qr);
        Intent scan = h.nextStarted();
        // The scanner must be ScanActivity; its result carries the scanned text under "result".
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(outer).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
        h.settle();
    }

    @Test
    public void j41_aColleaguesQrCodeAddsThem() {
        Activity outer = outer("13800000001");
        // The scanned text is a user id, and the detail screen shows that user's fields.
        scanQr(outer, "U3");
        Intent next = h.nextStarted();
        assertEquals(ScanQrDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = h.open(next);
        assertTrue(AppHarness.visibleTexts(detail).containsAll(List.of("王强", "13800000003", "示例市人民政府办公室", "主任")));

        // the button shows the blue its layout gives, not the theme's white tint
        assertNull(detail.findViewById(R.id.activity_setting_qrcode_scan_add).getBackgroundTintList());
        detail.findViewById(R.id.activity_setting_qrcode_scan_add).performClick();
        h.settle();
        assertEquals("添加外部联系人成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The added colleague comes first in U1's rows, as with a contact added by hand.
        assertEquals("王强", ownContacts("U1").get(0));
    }

    @Test
    public void aQrCodeOfAnUnknownUserIsRefused() {
        Activity outer = outer("13800000001");
        // A text that matches no user leads to a toast and no screen.
        scanQr(outer, "nobody");
        assertEquals("暂不支持扫描该二维码", ShadowToast.getTextOfLatestToast());
        assertNull(h.nextStarted());
    }

    @Test
    public void j42_searchesOuterContactsWithHistory() {
        // Search history outlives a single screen, so it is cleared first to let the final
        // assertion expect exactly one entry.
        CurrentSearch.getSearch().removeSearch("SEARCH_OUTER");
        Activity outer = outer("13800000001");
        outer.findViewById(R.id.contact_organization_input_edittext).performClick();
        Activity search = h.open(h.nextStarted());
        assertEquals(SearchOuterActivity.class, search.getClass());
        ((TextView) search.findViewById(R.id.search_company_act_et)).setText("示例科技");
        search.findViewById(R.id.search_company_act_btn).performClick();
        h.settle();
        // The search keyword matches only one of the two contacts, so one row is shown and the
        // other is not.
        assertNotNull(shown(root(search), "周杰"));
        assertNull(shown(root(search), "吴芳"));
        assertEquals(List.of("示例科技"), CurrentSearch.getSearch().getHisSearch("SEARCH_OUTER"));
    }
}
