/*
 * Reports a thread's uncaught throwable to the recorder through the INotifier, then passes it to
 * the wrapped handler. sendNotify runs the notify call on an AsyncTask and blocks on its result,
 * so the report ends before the wrapped handler runs. A notify failure comes back as the task's
 * return value and is rethrown on the calling thread, where uncaughtException logs it.
 */
package com.jalvenix.notifier.android;

import android.os.AsyncTask;
import android.util.Log;

import com.jalvenix.notifier.core.INotifier;
import com.jalvenix.notifier.core.IResponse;
import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.exceptions.RecorderError;

import java.lang.Thread.UncaughtExceptionHandler;
import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;

/**
 * Reports an uncaught throwable to Jalvenix, then always passes it on to the wrapped handler.
 */
public class JalvenixUncaughtExceptionHandler implements UncaughtExceptionHandler {
    private final INotifier notifier;
    private final UncaughtExceptionHandler defaultHandler;

    public JalvenixUncaughtExceptionHandler(final INotifier notifier, final UncaughtExceptionHandler handler) {
        // Jalvenix.getCurrentHandler puts a DefaultUncaughtExceptionHandler in place of a missing
        // default, so it never passes null here.
        assert handler != null;
        this.notifier = notifier;
        this.defaultHandler = handler;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // Notify failures are logged and swallowed, so the wrapped handler below still gets the
        // throwable.
        try {
            sendNotify(e);
        } catch (RecorderError re) {
            Log.e(Jalvenix.LOG_TAG, MessageFormat.format(
                    "Failed to record an error to Jalvenix. Server responsed ({0}):\n{1}\n",
                    re.getCode(),
                    re.getMessage()
            ));
        } catch (NotifierException ne) {
            Log.e(Jalvenix.LOG_TAG, MessageFormat.format(
                    "Failed to record an error to Jalvenix (code {0}): {1}\nCause:\n",
                    ne.getErrorCode(),
                    ne.getMessage()
            ));
            // The message and code go to the Android log, while the stack trace goes to standard
            // error.
            ne.printStackTrace();
        }

        defaultHandler.uncaughtException(t, e);
    }

    public void sendNotify(final Throwable e) throws RecorderError, NotifierException {
        // Sends the notification off the calling thread
        class NotifyTask extends AsyncTask<String, Integer, NotifierException> {
            @Override
            protected NotifierException doInBackground(String... params) {

                final IResponse response;
                try {
                    // Uses e from sendNotify, but runs on the task's worker thread rather than the
                    // crashing one.
                    response = notifier.notify("Uncaught exception", e);
                } catch (NotifierException ne) {
                    // Handed back to sendNotify, which throws it on the calling thread.
                    return ne;
                }
                // A null response logs nothing, and neither does a null or empty URL.
                if (response != null) {
                    if (
                            response.getBugURL() != null &&
                            !"".equals(response.getBugURL())) {
                        Log.i(Jalvenix.LOG_TAG, "BugURL: " + response.getBugURL());
                    }
                    if (
                            response.getSolutionURL() != null &&
                            !"".equals(response.getSolutionURL())) {
                        Log.i(Jalvenix.LOG_TAG, "SolutionURL: " + response.getSolutionURL());
                    }
                }
                // No failure to hand back.
                return null;
            }
        }

        // get waits for the send to finish, so the report is made before the crash is passed on.
        final NotifierException failure;
        try {
            failure = new NotifyTask().execute("").get();
        } catch (InterruptedException | ExecutionException ex) {
            // An interrupted wait or a task that threw becomes a NO_ANSWER failure that keeps the
            // cause.
            throw new NotifierException(ex.toString(), NotifierException.NO_ANSWER, ex);
        }
        if (failure != null) {
            throw failure;
        }
    }
}
