/*
 * Checks the main screen for a user logged in with a unit chosen in setUp, so that h.launch lands
 * on the activity named by Taps.MAIN. Tabs are told apart by their fragment tags in the support
 * FragmentManager, and a tab counts as shown when its fragment is not hidden. The badges are
 * driven through the app's broadcast and event-bus helpers. Jumps are checked against the intents
 * the harness records.
 */
package com.jaldevo.zqt.gov.baseapp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jaldevo.chat.gov.main.TabBroadCastManager;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.Taps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J8: the main screen's four tabs, its badges and its ways in (JS jump, push). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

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
        if (h != null) {
            h.stop();
        }
    }

    /**
     * The click goes to the icon's parent view, which is where a tab takes its clicks.
     */
    private static void tapTab(Activity main, int iconId) {
        ((View) main.findViewById(iconId).getParent()).performClick();
    }

    private static boolean shows(Activity main, String tag) {
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        // Pending transactions run first so that a tab switch just made shows up. A tag with no
        // fragment would throw, so every tag asked about must have been added.
        fm.executePendingTransactions();
        return !fm.findFragmentByTag(tag).isHidden();
    }

    @Test
    public void j8_tabsSwitchAndBackTwiceExits() {
        Activity main = h.launch();
        assertEquals(Taps.MAIN, main.getClass().getName());
        // Home is the tab shown on start.
        assertTrue(shows(main, "TAB_HOME"));

        tapTab(main, R.id.iv_my);
        assertTrue(shows(main, "TAB_MY"));
        assertFalse(shows(main, "TAB_HOME"));
        // The selected tab's label takes the highlight colour resource.
        assertEquals(main.getColor(R.color.color_118ee9), ((TextView) main.findViewById(R.id.tv_my)).getCurrentTextColor());
        tapTab(main, R.id.iv_contact);
        assertTrue(shows(main, "TAB_CONTACT"));
        tapTab(main, R.id.iv_msg);
        assertTrue(shows(main, "TAB_MSG"));
        assertFalse(shows(main, "TAB_CONTACT"));
        tapTab(main, R.id.iv_home);
        assertTrue(shows(main, "TAB_HOME"));

        // The first back press only warns with a toast and keeps the activity. A second press
        // right after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** The message badge follows the unread total broadcast; the to-do badge shows the count posted. */
    @Test
    public void j8_badgesFollowUnreadTotalAndTaskCount() {
        Activity main = h.launch();
        View msgBadge = main.findViewById(R.id.tv_msg_count);
        TextView taskBadge = main.findViewById(R.id.tv_task_count);

        // A total of 0 hides the message badge and 5 shows it. settle lets each broadcast be
        // handled before the check.
        TabBroadCastManager.getInstance().sendBroadCast(main, new Intent("tab_num").putExtra("tab_num", 0));
        h.settle();
        assertEquals(View.GONE, msgBadge.getVisibility());
        TabBroadCastManager.getInstance().sendBroadCast(main, new Intent("tab_num").putExtra("tab_num", 5));
        h.settle();
        assertEquals(View.VISIBLE, msgBadge.getVisibility());

        // The event-bus posts take effect before the checks, with no settle in between. The count
        // 3 is shown as text, and 0 hides the badge.
        EventBusHelper.post(R.id.id_task_count_notify, "3");
        assertEquals(View.VISIBLE, taskBadge.getVisibility());
        assertEquals("3", taskBadge.getText().toString());
        EventBusHelper.post(R.id.id_task_count_notify, "0");
        assertEquals(View.GONE, taskBadge.getVisibility());
    }

    /** A page's jumpVC with ISJumpTab opens the app centre; a push (jumpType 2) picks the tab. */
    @Test
    public void j8_jsJumpOpensAppCentreAndPushSelectsTab() throws Exception {
        Activity main = h.launch();
        // The JSON has the shape a page sends. Several intents may start, so all of them are
        // drained, and any one naming AppActivity counts.
        EventBusHelper.post(R.id.id_jump_home_tab, new JSONObject("{\"ISJumpTab\":\"yes\",\"JumpAndroidName\":\"AppActivity\"}"));
        boolean appCentre = false;
        for (Intent next; (next = h.nextStarted()) != null; ) {
            appCentre |= next.getComponent() != null && "com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity".equals(next.getComponent().getClassName());
        }
        assertTrue(appCentre);

        // A push opens the main screen with tabbarIndex given as a string, and 3 selects the my
        // tab.
        Activity pushed = h.open(new Intent().setClassName(h.app, Taps.MAIN).putExtra("tabbarIndex", "3"));
        assertTrue(shows(pushed, "TAB_MY"));

        // A second, already running instance receives a new intent, which covers the new-intent
        // path. There, index 1 selects the message tab.
        @SuppressWarnings("unchecked")
        ActivityController<Activity> running = Robolectric.buildActivity((Class<Activity>) Class.forName(Taps.MAIN)).setup();
        h.settle();
        running.newIntent(new Intent().setClassName(h.app, Taps.MAIN).putExtra("tabbarIndex", "1"));
        assertTrue(shows(running.get(), "TAB_MSG"));
    }
}
