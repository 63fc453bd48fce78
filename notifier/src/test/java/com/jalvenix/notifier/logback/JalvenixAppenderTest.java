/*
 * Logs through SLF4J to the appender configured for tests. An event without an exception must not
 * be reported. An event whose exception has a cause must be reported with the formatted message,
 * the full frame list, the cause's class, and the common-frame count that Logback itself computes.
 */
package com.jalvenix.notifier.logback;

import ch.qos.logback.classic.spi.ThrowableProxy;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvenix.stubs.RecorderStub;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: the appender named in logback-test.xml reports each logged event that carries an exception.
 */
public class JalvenixAppenderTest {

    @Test
    public void aLoggedExceptionIsReportedWithWhatLogbackComputed() throws Exception {
        RecorderStub recorder = new RecorderStub(0);
        try {
            // The property is set before the first LoggerFactory call, which is when SLF4J binds
            // to Logback and its configuration is read.
            System.setProperty("jalvenix.server", recorder.getURL());
            Logger logger = LoggerFactory.getLogger(JalvenixAppenderTest.class);
            logger.error("Nothing thrown");
            assertEquals(0, recorder.getReports().size());

            IllegalArgumentException cause = new IllegalArgumentException("inner");
            IllegalStateException thrown = new IllegalStateException("outer", cause);
            // SLF4J treats a trailing throwable as the event's exception, not a placeholder
            // argument, so the message becomes "Order 7 failed".
            logger.error("Order {} failed", 7, thrown);

            JsonObject report = recorder.getReports().get(0);
            assertEquals("Order 7 failed", report.get("message").getAsString());
            JsonObject exception = report.getAsJsonObject("exception");
            assertEquals("java.lang.IllegalStateException", exception.get("className").getAsString());
            JsonArray frames = exception.getAsJsonArray("frames");
            // The outer exception keeps every frame of its own trace.
            assertEquals(thrown.getStackTrace().length, frames.size());
            assertEquals(thrown.getStackTrace()[0].toString(), frames.get(0).getAsString());
            assertEquals("java.lang.IllegalArgumentException",
                    exception.getAsJsonObject("cause").get("className").getAsString());
            // The expected count comes from Logback's own ThrowableProxy, which counts the frames
            // the cause shares with thrown. It is positive because both were created in this
            // method.
            int common = new ThrowableProxy(thrown).getCause().getCommonFrames();
            assertTrue(common > 0);
            assertEquals(common, exception.get("commonFramesWithCause").getAsInt());
        } finally {
            recorder.stop();
        }
    }
}
