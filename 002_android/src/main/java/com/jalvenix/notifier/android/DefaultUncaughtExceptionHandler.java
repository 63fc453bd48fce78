package com.jalvenix.notifier.android;

import com.jalvenix.notifier.core.exceptions.JalvenixCapturedException;

import java.lang.Thread.UncaughtExceptionHandler;

class DefaultUncaughtExceptionHandler implements UncaughtExceptionHandler {

    @Override
    public void uncaughtException(final Thread t, final Throwable ex) {

        // Wraps the throwable with the thread id and rethrows it, for use when no default handler
        // was set.
        throw new JalvenixCapturedException("Unhandled exception in thread " + t.getId(), ex);
    }
}
