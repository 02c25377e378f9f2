/*
 * Exercises the device.* JS APIs through the bridge of an opened A01 container against the test
 * server. device.base covers user data, auth codes, environment and login. device.navigation
 * covers toolbar changes and jumps, and device.notification covers dialogs answered back to the
 * page. device.util covers calling, opening URLs and date picking. Page.ask is used when the
 * answer comes at once; callAsync followed by answer is used when a dialog or permission screen
 * must be worked before the page's callback is answered.
 */
package com.jaldevo.lib.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevo.lib.base.basecontainer.Container;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.view.actionsheet.ActionSheet;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.timepick.DatePickDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** J52–J55 (device.*) through the bridge in a running container, against the stand-in server. */
public class DeviceJsApiJobsTest extends ContainerTestBase {

    /** J52 device.base + device.base.con: user, code / encode against the auth server, login, jsUrl. */
    @Test
    public void j52_deviceBaseAnswersUserCodesAndLogin() throws Exception {
        // The audit status is saved before opening so device.base.user reports it.
        AppSPManager.saveValue(CurrentUser.AUDIT_STATUS, "2");
        Page p = openApp("A01");
        // The user object carries the login's user id and its unit as baseId.
        JSONObject user = p.ask("device.base.user", "{}").getJSONObject("user");
        assertEquals("U1", user.getString("userId"));
        assertEquals("G100", user.getString("baseId"));
        assertEquals("2", user.getString("auditStatus"));
        assertEquals("1", user.getString("unitType"));
        assertEquals("G100", p.ask("device.base.baseId", "{}").getString("baseId"));
        // devicetype is called in the synchronous form, whose data is JSON text parsed again.
        assertEquals("android", new JSONObject(p.call("device.base.devicetype", "{}").getString("data")).getString("type"));

        assertEquals("U1", p.ask("device.base.code", "{\"clientId\":\"oa\"}").getString("userId"));
        assertTrue(p.ask("device.base.encode", "{\"clientId\":\"oa\"}").getString("encode").length() > 0);
        // code and encode need clientId; without it the answer's msg names the missing parameter.
        assertEquals("缺少clientId参数", p.ask("device.base.code", "{}").getString("msg"));
        // Revoking the user's token on the server makes the next encode answer code "1".
        h.server.revokeToken(user.getString("token"));
        JSONObject refused = p.ask("device.base.encode", "{\"clientId\":\"oa\"}");
        assertEquals("1", refused.getString("code"));

        // the environment config, from the gateway of the domain setting
        JSONObject env = p.ask("device.base.jsUrl", "{}");
        // Answers delivered to the page carry code as text, "0", unlike the numeric code of the
        // synchronous form.
        assertEquals("0", env.getString("code"));
        assertEquals("PROD", env.getJSONObject("data").getString("env"));
        assertEquals(h.server.baseUrl(), env.getJSONObject("data").getString("gatewayUrl"));

        // loginAccount answers "1" while a user is logged in.
        assertEquals("1", p.ask("device.base.loginAccount", "{}").getString("code"));
        // An empty UserDetails replaces the saved login, so loginAccount answers "0" and starts
        // the login screen.
        CurrentUser.getCurrentUser().updateCurrentUser(new UserDetails());
        assertEquals("0", p.ask("device.base.loginAccount", "{}").getString("code"));
        assertEquals("com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity", h.nextStarted().getComponent().getClassName());
    }

    /** J53 device.navigation: title, bar, colours, jumps (native, H5, tab), openMap. */
    @Test
    public void j53_navigationDrivesToolbarAndJumps() throws Exception {
        Page p = openApp("A01");
        p.ask("device.navigation.setTitle", "{\"title\":\"审批详情\"}");
        assertEquals("审批详情", p.activity.toolbarTitleTextView.getText().toString());
        // A colour that is not hex text is refused with this message.
        assertEquals("颜色必须为16进制格式", p.ask("device.navigation.setTitle", "{\"title\":\"x\",\"color\":\"red\"}").getString("msg"));
        p.ask("device.navigation.setBgColor", "{\"color\":\"#1890FF\"}");
        // "#1890FF" has no alpha, so it is parsed as fully opaque, giving 0xFF1890FF.
        assertEquals(0xFF1890FF, ((ColorDrawable) p.activity.toolbar.getBackground()).getColor());
        p.ask("device.navigation.hiddenNAVI", "{\"hidden\":\"1\"}");
        // hiddenNAVI "1" hides the parent of common_single_line.
        assertEquals(View.GONE, ((View) p.activity.common_single_line.getParent()).getVisibility());

        // ParamsDic is JSON text inside the JSON argument, hence the doubled escaping; its id key
        // becomes a string extra of the started activity.
        p.ask("device.navigation.jumpVC", "{\"JumpAndroidName\":\"com.jaldevo.contact.gov.detail.MemberDetailsActivity\",\"ParamsDic\":\"{\\\"id\\\":\\\"U2\\\"}\"}");
        Intent member = h.nextStarted();
        assertEquals("com.jaldevo.contact.gov.detail.MemberDetailsActivity", member.getComponent().getClassName());
        assertEquals("U2", member.getStringExtra("id"));
        // A class name that cannot be resolved gives this message.
        assertEquals("找不到对应页面", p.ask("device.navigation.jumpVC", "{\"JumpAndroidName\":\"com.example.NoSuchActivity\"}").getString("msg"));

        String a02 = h.server.find("apps", "id", "A02").get("address").getAsString();
        // The short name ContainerH5V1Activity opens another container, whose ParamsDic url and
        // title become the H5_URL and NAME extras.
        p.ask("device.navigation.jumpVC", "{\"JumpAndroidName\":\"ContainerH5V1Activity\",\"ParamsDic\":\"{\\\"url\\\":\\\"" + a02 + "\\\",\\\"title\\\":\\\"会议管理\\\"}\"}");
        Intent h5 = h.nextStarted();
        assertEquals(a02, h5.getStringExtra(Container.H5_URL));
        assertEquals("会议管理", h5.getStringExtra(Container.NAME));

        // ISJumpTab "yes" posts id_jump_home_tab on the EventBus.
        p.ask("device.navigation.jumpVC", "{\"ISJumpTab\":\"yes\"}");
        assertTrue(bus.has(R.id.id_jump_home_tab));

        // With no map app installed, openMap still answers "0" and shows a dialog offering to
        // download one.
        assertEquals("0", p.ask("device.navigation.openMap", "{\"dlat\":30.1,\"dlon\":120.2,\"dname\":\"市民中心\"}").getString("code"));
        PanterDialog install = (PanterDialog) ShadowDialog.getLatestDialog();
        assertEquals("您还未安装高德地图！下载高德地图？", ((TextView) install.findViewById(R.id.panter_message)).getText().toString());
    }

    /** J54 device.notification: confirm, actionSheet (answered once), preloader, missing arguments. */
    @Test
    public void j54_notificationDialogsAnswerThePage() throws Exception {
        Page p = openApp("A01");
        // callAsync returns the callback name, so the dialog can be worked before the answer is
        // read.
        String confirm = p.callAsync("device.notification.confirm", "{\"title\":\"提示\",\"msg\":\"确定提交吗？\"}");
        h.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定提交吗？", shadowOf(dialog).getMessage().toString());
        // The positive button answers result "1".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1", p.answer(confirm).getString("result"));

        String sheet = p.callAsync("device.notification.actionSheet", "{\"title\":\"选择\",\"items\":[\"拍照\",\"相册\"]}");
        h.settle();
        ActionSheet actionSheet = null;
        // The action sheet is a fragment found by scanning the activity's fragments; the last
        // match is kept.
        for (androidx.fragment.app.Fragment f : p.activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionSheet) {
                actionSheet = (ActionSheet) f;
            }
        }
        ((ViewGroup) actionSheet.requireView().findViewById(R.id.action_sheet_items)).getChildAt(1).performClick();
        // A click on the second item answers its index, 1.
        assertEquals("1", p.answer(sheet).getString("result"));
        h.settle();
        // After settling, the callback still has one answer, so closing the sheet does not answer
        // a second time.
        assertEquals(1, p.answers(sheet).size());

        // showPreloader answers "0" and leaves the latest dialog showing; hidePreloader hides it.
        assertEquals("0", p.ask("device.notification.showPreloader", "{}").getString("code"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        p.ask("device.notification.hidePreloader", "{}");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // alert needs both title and msg; with msg missing, the message still names both.
        assertEquals("缺少title, msg参数", p.ask("device.notification.alert", "{\"title\":\"提示\"}").getString("msg"));
    }

    /** J54: a confirm closed with the back button answers the page as 取消 ("2"). */
    @Test
    public void j54_confirmClosedWithBackAnswersThePage() throws Exception {
        Page p = openApp("A01");
        String confirm = p.callAsync("device.notification.confirm", "{\"title\":\"提示\",\"msg\":\"确定提交吗？\"}");
        h.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back closes the confirm, and the page still gets "2", the cancel result.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals("2", p.answer(confirm).getString("result"));
    }

    /** J55 device.util: call (confirm, then the dialler), open a URL, date picker. */
    @Test
    public void j55_utilCallsOpensAndPicksDates() throws Exception {
        Page p = openApp("A01");
        // callPhone first opens the permission screen; once it is granted, the page gets "0"
        // before the confirm dialog is used.
        String asked = p.callAsync("device.util.callPhone", "{\"phone\":\"13800000002\"}");
        answerPermissions(p.activity, true);
        assertEquals("0", p.answer(asked).getString("code"));
        PanterDialog call = (PanterDialog) ShadowDialog.getLatestDialog();
        // The confirm's positive button starts ACTION_CALL with a tel: URI of the number.
        call.findViewById(R.id.panter_positive).performClick();
        Intent dial = h.nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        // sendMessage without phone is refused with a message naming it.
        assertEquals("缺少phone参数", p.ask("device.util.sendMessage", "{}").getString("msg"));

        String a02 = h.server.find("apps", "id", "A02").get("address").getAsString();
        // openUrl answers "0" and opens the address in a container, passed as the H5_URL extra.
        assertEquals("0", p.ask("device.util.openUrl", "{\"url\":\"" + a02 + "\",\"title\":\"会议管理\"}").getString("code"));
        assertEquals(a02, h.nextStarted().getStringExtra(Container.H5_URL));

        String date = p.callAsync("device.util.datepicker", "{}");
        h.settle();
        DatePickDialog picker = (DatePickDialog) ShadowDialog.getLatestDialog();
        // Confirming the picker unchanged answers today's date as yyyy/MM/dd and starts no
        // activity.
        picker.findViewById(R.id.date_pick_sure).performClick();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), p.answer(date).getString("datetime"));
        assertNull(h.nextStarted());
    }
}
