/*
 * Walks the screens behind the my tab for a user logged in during setUp. Each screen is reached by
 * tapping an entry's text through Taps.tap and opening the intent that the tap started. Outcomes
 * are read from toasts, dialogs, view texts and the server's stored rows. Results between screens
 * are passed back by hand with the shadow's receiveResult. Native graphics mode lets the avatar
 * test build and compress real bitmaps. The static helpers search the view tree depth first for a
 * shown view of a type, a TextView with exact text, or every text in it.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.Taps;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.phonenum.PhoneNumActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd.UpdatePwdActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.SettingApi;

/**
 * J15–J25: the screens of the "my" tab, reached from the tab as a user does, against the stand-in
 * server. Nothing in the app opens the phone-number and password screens (J18, J19): the host
 * starts them by their intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyScreensJobsTest {

    /**
     * A new harness is built for every test, and setUp logs in as U1 on unit G100 so that launch
     * reaches the main screen.
     */
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** Starts the app (logged in), opens the "my" tab and taps the entry; returns the screen it opens. */
    private Activity fromMyTab(String entry) {
        // The my tab is selected through the icon's parent, then settled before the entry's text
        // is searched for.
        Activity main = h.launch();
        ((View) main.findViewById(R.id.iv_my).getParent()).performClick();
        h.settle();
        return tapOpen(main, entry);
    }

    /** Taps the entry on the screen and opens the screen it starts. */
    private Activity tapOpen(Activity from, String entry) {
        // Taps.tap finds the entry by its text, and the intent it started is opened as a live
        // activity.
        Taps.tap(from, entry);
        return h.open(h.nextStarted());
    }

    @Test
    public void j15_personalInfoShowsTheProfileAndUploadsACroppedAvatar() throws Exception {
        Activity a = fromMyTab("个人信息");
        assertTrue(AppHarness.visibleTexts(a).containsAll(List.of("个人信息", "张伟", "zhangwei@gov.example", "13800000001")));

        // The avatar button opens a choice dialog. The album choice starts the picture selector
        // for a result, recorded by the shadow.
        a.findViewById(R.id.activiyt_setting_personal_iv_btn).performClick();
        h.settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());

        // the picker hands back its 1:1 crop, 1200 px square
        File crop = new File(a.getCacheDir(), "crop.png");
        // The same PNG path is given as both path and cut path, so the screen reads the crop from
        // that file.
        Bitmap big = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(crop.toPath(), png.toByteArray());
        LocalMedia media = new LocalMedia();
        media.setPath(crop.getPath());
        media.setCutPath(crop.getPath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // putIntentResult packs the chosen media into result data, which is delivered to the
        // screen as the selector's answer.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        h.settle();

        assertEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
        JsonObject uploaded = SettingApi.lastPortrait(h.server, "U1");
        // The upload is scaled down: a 1200 by 1200 crop must reach the server at 400 or less on
        // each side.
        assertTrue(uploaded.get("width").getAsInt() <= 400 && uploaded.get("height").getAsInt() <= 400);
        // The user's stored portrait now points at the uploaded file.
        assertTrue(h.server.find("users", "userId", "U1").get("portrait").getAsString().endsWith("/files/portrait/U1-1.png"));

        // The toolbar's navigation button is its ImageButton. Leaving by it returns RESULT_OK with
        // the data extra set.
        find(a.findViewById(R.id.common_toolbar), ImageButton.class).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("刷新", shadowOf(a).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void j16_nickNameIsSavedAndReturned() {
        Activity info = fromMyTab("个人信息");
        // The nickname screen is opened from personal info so that its result can be handed back
        // to that screen.
        Activity a = tapOpen(info, "昵称");
        assertEquals("张伟", ((EditText) a.findViewById(R.id.activity_setting_nickname_et)).getText().toString());
        ((EditText) a.findViewById(R.id.activity_setting_nickname_et)).setText("老张");
        // The toolbar's finish action saves the field to the server.
        a.findViewById(R.id.common_toolbar_finish).performClick();
        h.settle();

        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老张", h.server.find("users", "userId", "U1").get("nickName").getAsString());
        assertTrue(a.isFinishing());
        // The nickname screen's result is delivered to the info screen by hand, which then shows
        // the new value.
        shadowOf(info).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(AppHarness.visibleTexts(info).contains("老张"));
    }

    @Test
    public void j17_emailIsSavedAndReturned() {
        Activity info = fromMyTab("个人信息");
        Activity a = tapOpen(info, "邮箱");
        ((EditText) a.findViewById(R.id.activity_setting_email_et)).setText("zw@city.example");
        a.findViewById(R.id.common_toolbar_finish).performClick();
        h.settle();

        assertEquals("邮箱修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("zw@city.example", h.server.find("users", "userId", "U1").get("email").getAsString());
        // The same hand-off as for the nickname, this time with the email screen's result.
        shadowOf(info).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(AppHarness.visibleTexts(info).contains("zw@city.example"));
    }

    @Test
    public void j18_phoneNumberIsValidated() {
        // Opened directly by intent, since nothing in the app starts this screen.
        Activity a = h.open(new Intent(h.app, PhoneNumActivity.class));
        ((EditText) a.findViewById(R.id.activity_setting_phone_et)).setText("1380000");
        a.findViewById(R.id.common_toolbar_finish).performClick();
        // A seven-digit number is refused with a dialog right away, before any settle.
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("手机号码不正确，请重新填写"));

        // reset clears the recorded dialogs, so the null check below sees only what the valid
        // number produced.
        ShadowDialog.reset();
        ((EditText) a.findViewById(R.id.activity_setting_phone_et)).setText("13900000009");
        a.findViewById(R.id.common_toolbar_finish).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void j19_passwordChangeLeadsToLogin() {
        // The old password matches the seeded one, so the change is accepted. The screen then
        // starts login and clears the local user id.
        Activity a = h.open(new Intent(h.app, UpdatePwdActivity.class));
        ((EditText) a.findViewById(R.id.activity_setting_pwd_old)).setText("Zqt123456");
        ((EditText) a.findViewById(R.id.activity_setting_pwd_new)).setText("New654321");
        ((EditText) a.findViewById(R.id.activity_setting_pwd_sure)).setText("New654321");
        a.findViewById(R.id.common_toolbar_finish).performClick();

        Intent next = h.nextStarted();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("New654321", h.server.find("users", "userId", "U1").get("password").getAsString());
        assertTrue(TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId()));
    }

    @Test
    public void j20_qrCodeOfTheUserIsSavedAndShared() {
        // The storage permission is granted up front, so saving goes on without a permission
        // request.
        shadowOf(h.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity a = fromMyTab("我的二维码");
        assertTrue(AppHarness.visibleTexts(a).contains("张伟"));
        ImageView qr = a.findViewById(R.id.activity_setting_qtcode_iv);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);

        a.findViewById(R.id.activity_setting_qrcode_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The image is written under photo in external storage and named after the user id.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "photo/U1qr.png").length() > 0);

        a.findViewById(R.id.activity_setting_qrcode_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the first share target on the board, and the toast reports that sharing to it
        // failed.
        shadowOf(board).clickOnItem(0);
        h.settle();
        assertEquals("WEIXIN 分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j21_favouritesByCategoryPageDeleteAndOpen() {
        Activity a = fromMyTab("我的收藏");
        RadioGroup tabs = a.findViewById(R.id.message_main_tab_layout);
        assertEquals(3, tabs.getChildCount());
        assertEquals("公文", ((TextView) tabs.getChildAt(0)).getText().toString());

        RecyclerView list = list(a);
        // The first page holds 10 rows. Scrolling to the last row loads the next page, which adds
        // 2 for 12.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        h.settle();
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        h.settle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Deleting row 0 removes F01 from the server and the list, leaving 11. Row 0 is then F02,
        // and its content opens F02's H5 page.
        row.itemView.findViewById(R.id.btnDelete).performClick();
        h.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(11, list.getAdapter().getItemCount());
        assertNull(h.server.find("marks", "id", "F01"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_favorite_content).performClick();
        Intent open = h.nextStarted();
        assertEquals(h.server.baseUrl() + "/h5/doc/F02", open.getStringExtra("H5_URL"));
    }

    @Test
    public void j21_twoFavouritesDeletedBeforeEitherAnswerLeaveTheRestInOrder() {
        Activity a = fromMyTab("我的收藏");
        RecyclerView list = list(a);
        assertEquals(10, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        // the user closes the loading dialog with back and deletes the next row at once
        ShadowDialog.getLatestDialog().cancel();
        // Row 1 is still F02, because the first delete has not been answered. After settle both
        // are gone, and 10 minus 2 leaves 8.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDelete).performClick();
        h.settle();

        assertNull(h.server.find("marks", "id", "F01"));
        assertNull(h.server.find("marks", "id", "F02"));
        assertEquals(8, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        // collect walks only the rows laid out as child views, and the filter then keeps just the
        // texts with the shared prefix.
        collect(list, rows);
        // the rows on screen, by their dates: F03 to F07
        assertEquals(List.of("2024-05-26", "2024-05-25", "2024-05-24", "2024-05-23", "2024-05-22"),
                rows.stream().filter(t -> t.startsWith("2024-05-")).collect(Collectors.toList()));
    }

    @Test
    public void j22_focusListDeleteAndOpen() {
        Activity a = fromMyTab("我的关注");
        assertTrue(AppHarness.visibleTexts(a).containsAll(List.of("我的关注", "企业", "市政信息", "示例科技有限公司")));
        RecyclerView list = list(a);
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1's content opens a detail page whose URL is built from BASE_URL_OTHER and the item
        // id.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_focus_content).performClick();
        assertEquals(CommonConstants.BASE_URL_OTHER + "h5/#/detailV2?id=C02", h.nextStarted().getStringExtra("H5_URL"));

        // Deleting row 0 takes the count from 3 to 2 and removes its mark on the server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        h.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(h.server.find("marks", "id", "F16"));
    }

    @Test
    public void j23_systemSettingsClearCacheOpenPagesAndLogOut() throws Exception {
        // The token is read before logout so that its revocation can be checked afterwards.
        String token = CurrentUser.getCurrentUser().getUserDetails().getAuthority();
        // A file placed in the cache folder must be gone once the cache is cleared.
        File cached = new File(h.app.getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        Activity a = fromMyTab("系统设置");
        assertTrue(AppHarness.visibleTexts(a).containsAll(List.of("系统设置", "1.0.0")));

        a.findViewById(R.id.activity_setting_system_clean_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(confirm).contains("是否清空缓存？"));
        click(confirm.getWindow().getDecorView(), "确定");
        // Confirming clears the cache at once; no settle comes before this check.
        assertFalse(cached.exists());

        a.findViewById(R.id.activity_setting_secret_service).performClick();
        assertEquals(CommonConstants.BASE_URL_DETAILS_APP + "private", h.nextStarted().getStringExtra("H5_URL"));

        a.findViewById(R.id.activity_setting_exitout).performClick();
        // Confirming logout starts login, revokes the token and clears the local user id.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent next = h.nextStarted();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(h.server.tokenUser(token));
        assertTrue(TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId()));
    }

    @Test
    public void j24_contactUs() {
        Activity a = fromMyTab("联系我们");
        assertTrue(AppHarness.visibleTexts(a).containsAll(List.of("联系我们", "服务热线：400-000-0000")));
    }

    @Test
    public void j25_helpCentreShowsTheBundledImage() {
        Activity a = fromMyTab("帮助中心");
        assertTrue(AppHarness.visibleTexts(a).contains("帮助中心"));
        JSWebView web = a.findViewById(R.id.setting_helper_web);
        // The help page loads a bundled mipmap image through the android_res file URL. The
        // identifier check confirms that resource is in the build.
        assertEquals("file:///android_res/mipmap/ic_helper_center.png", web.getUrl());
        assertTrue(h.app.getResources().getIdentifier("ic_helper_center", "mipmap", h.app.getPackageName()) != 0);
    }

    // ------------------------------------------------------------------ helpers

    static RecyclerView list(Activity a) {
        // Returns the first shown RecyclerView in the window's view tree.
        return find(a.getWindow().getDecorView(), RecyclerView.class);
    }

    /**
     * Pre-order, depth-first search for the first view of the given type that isShown. A matching
     * view that is not shown is passed over, and null is returned when nothing qualifies.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View v = withText(root, text);
        // Fails with the text named in the message when no TextView shows it exactly.
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    /**
     * Matches only the whole text exactly, depth first. Buttons count too, since they are
     * TextViews.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gathers every text in the dialog's window in tree order, including empty ones.
     */
    static List<String> dialogTexts(Dialog d) {
        List<String> out = new ArrayList<>();
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * A view's own text is added before its children's, so the output follows the on-screen tree
     * order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
