/*
 * Rings an incoming meeting call and checks what accepting or declining does. The checks cover the
 * next started screen and the IM preferences file, where the keys "calling", "roomId" and
 * "hangUpId" record the call's state. The ring helper starts the call, opens the ringing screen,
 * checks the invitation text and asserts that "calling" is set. Each test then presses accept or
 * hang up on that screen.
 */
package im.tencent.lib.videocall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.tencent.lib.IMSPManager;
import im.tencent.lib.R;
import im.tencent.lib.meeting.ui.MeetingMainActivity;

/** J69: an incoming meeting call rings; accepting enters the meeting room, declining hangs up. */
@RunWith(RobolectricTestRunner.class)
public class TRTCVideoBeingCallJobsTest {
    private AppHarness h;
    private SharedPreferences im;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
        // Mode 0 is Context.MODE_PRIVATE.
        im = h.app.getSharedPreferences(IMSPManager.SP_NAME, 0);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private Activity ring() {
        // The first argument is the meeting id, which the room and the "roomId" key later show.
        TRTCVideoBeingCallActivity.startBeingCall(h.app, "123456", "王强", "周例会", "", "U3");
        Intent call = h.nextStarted();
        assertEquals(TRTCVideoBeingCallActivity.class.getName(), call.getComponent().getClassName());
        // startBeingCall only starts an Intent; h.open creates the activity from it.
        Activity ringing = h.open(call);
        assertTrue(AppHarness.visibleTexts(ringing).contains("王强邀请您参加关于【周例会]的会议，是否参加？"));
        assertTrue(im.getBoolean("calling", false));
        return ringing;
    }

    @Test
    public void j69_acceptingEntersTheMeetingRoom() {
        Activity ringing = ring();
        ringing.findViewById(R.id.ll_dialing).performClick();
        assertTrue(ringing.isFinishing());
        // The default is true, so reading false proves the key was written false and is not simply
        // absent.
        assertFalse(im.getBoolean("calling", true));

        Intent room = h.nextStarted();
        assertEquals(MeetingMainActivity.class.getName(), room.getComponent().getClassName());
        Activity meeting = h.open(room);
        assertTrue(AppHarness.visibleTexts(meeting).containsAll(java.util.Arrays.asList("会议号 123456", "张伟")));
        // Accepting stores the meeting id as the current room.
        assertEquals("123456", im.getString("roomId", null));
    }

    /** J69: a meeting id that is no number is refused; the user is not put into a fixed default room. */
    @Test
    public void j69_acceptingAMeetingIdThatIsNoNumberJoinsNoRoom() {
        // "A123" cannot be parsed as a number, unlike the "123456" used elsewhere.
        TRTCVideoBeingCallActivity.startBeingCall(h.app, "A123", "王强", "周例会", "", "U3");
        Activity ringing = h.open(h.nextStarted());
        ringing.findViewById(R.id.ll_dialing).performClick();
        assertTrue(ringing.isFinishing());
        assertFalse(im.getBoolean("calling", true));
        // No meeting room was started for the bad id.
        assertNull(h.nextStarted());
    }

    @Test
    public void decliningHangsUpAndRemembersTheRoom() {
        Activity ringing = ring();
        ringing.findViewById(R.id.ll_hangup).performClick();
        assertTrue(ringing.isFinishing());
        assertFalse(im.getBoolean("calling", true));
        // Declining records the refused meeting's id.
        assertEquals("123456", im.getString("hangUpId", null));
        // The default is null, so "" proves the room key was written empty.
        assertEquals("", im.getString("roomId", null));
        assertNull(h.nextStarted());
    }
}
