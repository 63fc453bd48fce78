package com.jalvenix.notifier;

import com.jalvenix.notifier.core.exceptions.JalvenixCapturedException;

/**
 * Fallback delegate when no default handler was installed; rethrows the throwable wrapped with the
 * thread id.
 */
class DefaultUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        throw new JalvenixCapturedException("Unhandled exception in thread " + t.getId(), e);
    }
}
