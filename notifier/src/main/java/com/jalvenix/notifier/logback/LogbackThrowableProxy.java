/*
 * Adapts a Logback IThrowableProxy to the notifier's ThrowableProxy, passing message and class
 * name straight through and wrapping cause and stack trace in new notifier adapters on each call.
 */
package com.jalvenix.notifier.logback;

import ch.qos.logback.classic.spi.IThrowableProxy;

import com.jalvenix.notifier.core.proxy.StackTraceProxy;
import com.jalvenix.notifier.core.proxy.ThrowableProxy;

final class LogbackThrowableProxy implements ThrowableProxy {
    private final IThrowableProxy throwable;

    public LogbackThrowableProxy(IThrowableProxy t) {
        throwable = t;
    }

    @Override
    public String getMessage() {
        return throwable.getMessage();
    }

    @Override
    public ThrowableProxy getCause() {
        // A null cause ends the chain, so repeated getCause calls walk Logback's cause chain.
        return throwable.getCause() == null ? null : new LogbackThrowableProxy(throwable.getCause());
    }

    @Override
    public StackTraceProxy getStackTrace() {
        return new LogbackStackTraceProxy(throwable.getStackTraceElementProxyArray());
    }

    @Override
    public int getCommonFramesWithCause() {
        // The count is read from the cause, not this throwable; with no cause it is 0.
        return throwable.getCause() == null ? 0 : throwable.getCause().getCommonFrames();
    }

    @Override
    public String getClassName() {
        return throwable.getClassName();
    }
}
