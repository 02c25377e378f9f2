/*
 * Checks that the Robolectric application has made the CrashHandler singleton the default
 * uncaught-exception handler. Handing that handler an exception must write exactly one log file in
 * the crash folder under the app's files directory. The log must name the thread and the exception
 * with its message.
 */
package com.jaldevo.lib.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J73: the Application installs the crash handler; an uncaught exception is written to files/crash. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerJobsTest {

    @Test
    public void j73_uncaughtExceptionIsRecorded() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CrashHandler.getInstance(), handler);

        // The handler is called directly with a thread that is never started, so the test thread
        // stays alive and nothing is actually thrown.
        handler.uncaughtException(new Thread("worker-7"), new IllegalStateException("boom at work"));

        Context app = RuntimeEnvironment.getApplication();
        File[] logs = new File(app.getFilesDir(), CrashHandler.CRASH_DIR).listFiles();
        assertEquals(1, logs.length);
        // The log is read as UTF-8 so both the thread name and the exception's message can be
        // matched as plain text.
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("thread=worker-7"));
        assertTrue(log.contains("java.lang.IllegalStateException: boom at work"));
    }
}
