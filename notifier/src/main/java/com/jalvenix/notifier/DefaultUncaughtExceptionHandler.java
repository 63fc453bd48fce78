package com.jalvenix.notifier;

import com.jalvenix.notifier.core.exceptions.JalvenixCapturedException;

/**
 * Fallback delegate when no default handler was installed; prints the throwable wrapped with the
 * thread id, as the JVM ignores what a handler throws.
 */
class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        new JalvenixCapturedException("Unhandled exception in thread " + t.getId(), e).printStackTrace();
    }
}
