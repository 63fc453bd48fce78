/*
 * Adapts one Logback stack trace element proxy to the notifier's StackTraceElementProxy interface
 * by delegating to the wrapped Logback object.
 */
package com.jalvenix.notifier.logback;

import com.jalvenix.notifier.core.proxy.StackTraceElementProxy;

public class LogbackStackTraceElementProxy implements StackTraceElementProxy {
    private final ch.qos.logback.classic.spi.StackTraceElementProxy stackTraceElement;

    public LogbackStackTraceElementProxy(ch.qos.logback.classic.spi.StackTraceElementProxy element) {
        this.stackTraceElement = element;
    }

    @Override
    public StackTraceElement getStackTraceElement() {
        return stackTraceElement.getStackTraceElement();
    }

    @Override
    public String getJarName() {
        // No jar name is looked up here, so callers always receive null.
        return null;
    }
}
