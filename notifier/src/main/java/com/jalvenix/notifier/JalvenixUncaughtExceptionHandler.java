package com.jalvenix.notifier;

import com.jalvenix.notifier.core.IConfiguration;
import com.jalvenix.notifier.core.INotifier;
import com.jalvenix.notifier.core.JalvenixNotifier;
import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.exceptions.RecorderError;

/**
 * Reports an uncaught throwable to Jalvenix, then always passes it on to the wrapped handler. The
 * report is sent on the dying thread and waited for, since the JVM may exit right after.
 */
public class JalvenixUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final INotifier notifier;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final IReporter reporter = new DefaultReporter();

    public JalvenixUncaughtExceptionHandler(IConfiguration config, Thread.UncaughtExceptionHandler handler) {
        this.notifier = new JalvenixNotifier(config);
        this.defaultHandler = handler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            reporter.handleResponse(notifier.notify("Uncaught exception", e));
        } catch (RecorderError re) {
            reporter.handleRecorderError(re);
        } catch (NotifierException ne) {
            reporter.handleNotifierException(ne);
        }

        defaultHandler.uncaughtException(t, e);
    }
}
