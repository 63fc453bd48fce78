/*
 * Wraps a Logback array of stack trace element proxies and gives the notifier two views of it:
 * plain frame strings and per-element notifier proxies.
 */
package com.jalvenix.notifier.logback;

import ch.qos.logback.classic.spi.StackTraceElementProxy;

import com.jalvenix.notifier.core.proxy.StackTraceProxy;

final class LogbackStackTraceProxy implements StackTraceProxy {
    private final StackTraceElementProxy[] trace;
    public LogbackStackTraceProxy(StackTraceElementProxy[] trace) {
        this.trace = trace;
    }

    @Override
    public String[] getFrames() {
        String[] frames = new String[trace.length];
        for (int i = 0; i < trace.length; ++i) {
            // Each string is the JDK StackTraceElement text, typically class, method, file and
            // line.
            frames[i] = trace[i].getStackTraceElement().toString();
        }
        return frames;
    }

    @Override public com.jalvenix.notifier.core.proxy.StackTraceElementProxy[] getStackTraceElementProxyArray() {
        // Built in the same order as the wrapped array, so index i matches frame i; new wrappers
        // are created on every call.
        final LogbackStackTraceElementProxy[] frames = new LogbackStackTraceElementProxy[trace.length];
        for (int i = 0; i < trace.length; ++i)
            frames[i] = new LogbackStackTraceElementProxy(trace[i]);
        return frames;
    }
}
