/*
 * Runs one recorder stub on a free port for the whole class and points the notifier at it, with a
 * UI base and help mode 1. The test checks that notify fails before init. After init, notify must
 * send a report of the throwable and its cause and return URLs under the UI base. A second notify,
 * with a DefaultThrowableProxy and a fixed date, checks the timestamp, the common-frame count and
 * the cause's class.
 */
package com.jalvenix.notifier;

import com.google.gson.JsonObject;
import com.jalvenix.notifier.core.IResponse;
import com.jalvenix.notifier.core.proxy.DefaultThrowableProxy;
import com.jalvenix.stubs.RecorderStub;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 2 and 3: init, then notify with a throwable or a throwable proxy.
 */
public class JalvenixTest {
    private static RecorderStub recorder;

    @BeforeClass
    public static void start() throws Exception {
        recorder = new RecorderStub(0);
        System.setProperty("jalvenix.server", recorder.getURL());
        System.setProperty("jalvenix.ui", "http://ui.test/");
        // Help mode 1 makes the stub answer a solution URL; with 0 it answers an empty one.
        System.setProperty("jalvenix.help", "1");
    }

    @AfterClass
    public static void stop() {
        recorder.stop();
    }

    @Test
    public void notifySendsTheReportAndReturnsTheRecordersAnswer() {
        IllegalStateException cause = new IllegalStateException("inner");
        RuntimeException thrown = new RuntimeException("outer", cause);
        // Calling notify before init throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Jalvenix.notify("too early", thrown));

        Jalvenix.init("2f1f7d0e-8c1d-4d43-b1a2-3c5e6f708192");
        IResponse response = Jalvenix.notify("caught", thrown);
        // The stub answers the path /bugs/ followed by a twelve-character hex id. The test expects
        // that path resolved against the jalvenix.ui base.
        assertTrue(response.getBugURL(), response.getBugURL().matches("http://ui\\.test/bugs/\\w+"));
        assertEquals(response.getBugURL() + "/solutions", response.getSolutionURL());

        // Reports are kept in the order received, so index 0 is the first notify.
        JsonObject report = recorder.getReports().get(0);
        assertEquals("2f1f7d0e-8c1d-4d43-b1a2-3c5e6f708192", report.get("appKey").getAsString());
        assertEquals("caught", report.get("message").getAsString());
        JsonObject exception = report.getAsJsonObject("exception");
        assertEquals("java.lang.RuntimeException", exception.get("className").getAsString());
        assertEquals(thrown.getStackTrace()[0].toString(), exception.getAsJsonArray("frames").get(0).getAsString());
        assertEquals("inner", exception.getAsJsonObject("cause").get("message").getAsString());

        Date timestamp = new Date(1234567890L);
        Jalvenix.notify("proxied", new DefaultThrowableProxy(thrown), timestamp);
        report = recorder.getReports().get(1);
        assertEquals(1234567890L, report.get("timestamp").getAsLong());
        // thrown and cause are built on consecutive lines of this method, so their traces share
        // every frame but the top one. For a trace of n frames the expected count is n - 1.
        assertEquals(thrown.getStackTrace().length - 1,
                report.getAsJsonObject("exception").get("commonFramesWithCause").getAsInt());
        assertEquals("java.lang.IllegalStateException",
                report.getAsJsonObject("exception").getAsJsonObject("cause").get("className").getAsString());
    }
}
