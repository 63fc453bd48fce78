/*
 * Starts a local HTTP server that answers every request with 503 and the body "busy". It checks
 * that notify then throws a RecorderError carrying that code and body, and that debug output shows
 * both the sent JSON and the answer. After the server is stopped, the next notify must fail with a
 * plain NotifierException coded NO_ANSWER.
 */
package com.jalvenix.notifier;

import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.exceptions.RecorderError;
import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: a recorder that answers an error, then one that is gone; debug prints the exchange.
 */
public class FailureTest {

    @Test
    public void anErrorAnswerIsARecorderErrorAndNoAnswerANotifierException() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the server address.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // The length 4 is the byte count of "busy".
            exchange.sendResponseHeaders(503, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("busy".getBytes());
            }
        });
        failing.start();
        System.setProperty("jalvenix.server", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        System.setProperty("jalvenix.debug", "true");
        Jalvenix.init("2f1f7d0e-8c1d-4d43-b1a2-3c5e6f708192");

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is captured only around the one call and put back in finally, so a failing
        // assertion still restores it.
        System.setErr(new PrintStream(printed, true));
        RecorderError error;
        try {
            error = assertThrows(RecorderError.class, () -> Jalvenix.notify("m", new Exception()));
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString(), printed.toString().contains("\"message\":\"m\""));
        assertTrue(printed.toString(), printed.toString().contains("answered 503:\nbusy"));
        assertEquals(503, error.getCode());
        assertEquals("busy", error.getMessage());

        failing.stop(0);
        NotifierException gone = assertThrows(NotifierException.class, () -> Jalvenix.notify("m", new Exception()));
        // assertThrows also accepts subclasses, so this check rules out a RecorderError.
        assertFalse(gone instanceof RecorderError);
        assertEquals(NotifierException.NO_ANSWER, gone.getErrorCode());
    }
}
