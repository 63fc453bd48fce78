package com.jalvenix.notifier.android;

import com.jalvenix.notifier.core.exceptions.JalvenixCapturedException;

import java.lang.Thread.UncaughtExceptionHandler;

class DefaultUncaughtExceptionHandler implements UncaughtExceptionHandler {

    @Override
    public void uncaughtException(final Thread t, final Throwable ex) {

        // Wraps the throwable with the thread id and prints it, for use when no default handler
        // was set, as the runtime ignores what a handler throws.
        new JalvenixCapturedException("Unhandled exception in thread " + t.getId(), ex).printStackTrace();
    }
}
