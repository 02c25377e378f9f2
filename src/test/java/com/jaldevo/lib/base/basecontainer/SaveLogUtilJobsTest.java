/*
 * Checks that SaveLogUtil.save sends a usage event that lands as one row in the server's log
 * table, carrying the logged-in user's id, the event code, the device "android" and the org. The
 * save runs asynchronously, so the test polls the server's rows, settling between checks, until a
 * row appears or 20 rounds pass.
 */
package com.jaldevo.lib.base.basecontainer;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.AccountApi;
import server.StandInServer;

/** J72: a usage event (here the visit the home page and the login screen log) reaches the server's log. */
@RunWith(RobolectricTestRunner.class)
public class SaveLogUtilJobsTest {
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

    @Test
    public void j72_visitIsKeptInTheUsageLog() {
        SaveLogUtil.save("gov", "visit", "", "G100");
        List<JsonObject> logs = h.server.rows(AccountApi.LOGS, r -> true);
        // Up to 20 settle rounds, stopping as soon as the row arrives; an empty list after that
        // fails the size check below.
        for (int i = 0; i < 20 && logs.isEmpty(); i++) {
            h.settle();
            logs = h.server.rows(AccountApi.LOGS, r -> true);
        }
        assertEquals(1, logs.size());
        assertEquals("U1", StandInServer.str(logs.get(0), "userId"));
        assertEquals("visit", StandInServer.str(logs.get(0), "code"));
        assertEquals("android", StandInServer.str(logs.get(0), "device"));
        assertEquals("G100", StandInServer.str(logs.get(0), "orgId"));
    }
}
