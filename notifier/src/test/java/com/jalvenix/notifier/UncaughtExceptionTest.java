/*
 * Installs a default handler that records what it receives, has Jalvenix take over uncaught
 * exceptions, and lets a thread die of a RuntimeException. It then checks three things: one report
 * reached the stub, the bug URL was printed to System.err, and the same exception object reached
 * the earlier handler. The finally block restores System.err and the default handler and stops the
 * stub, even if setup fails.
 */
package com.jalvenix.notifier;

import com.jalvenix.stubs.RecorderStub;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: a thread dying of an exception is reported, and the previous handler still gets it.
 */
public class UncaughtExceptionTest {

    @Test
    public void aDyingThreadIsReportedAndPassedOn() throws Exception {
        RecorderStub recorder = new RecorderStub(0);
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        AtomicReference<Throwable> previous = new AtomicReference<>();
        RuntimeException crash = new RuntimeException("crash");
        try {
            System.setProperty("jalvenix.server", recorder.getURL());
            // The recording handler is installed first, so it is the default handler in place when
            // Jalvenix takes over.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
            Jalvenix.handleUncaughtExceptions("2f1f7d0e-8c1d-4d43-b1a2-3c5e6f708192");
            System.setErr(new PrintStream(printed, true));

            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            // The handler runs on the dying thread before it ends, so once join returns, the
            // report and the printed URL already exist.
            thread.join();
        } finally {
            System.setErr(err);
            Thread.setDefaultUncaughtExceptionHandler(saved);
            recorder.stop();
        }
        assertEquals(1, recorder.getReports().size());
        assertEquals("Uncaught exception", recorder.getReports().get(0).get("message").getAsString());
        assertTrue(printed.toString(), printed.toString().contains("Jalvenix BugURL: https://jalvenix.io/bugs/"));
        assertSame(crash, previous.get());
    }
}
