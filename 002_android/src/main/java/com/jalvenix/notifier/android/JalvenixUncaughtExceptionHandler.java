package com.jalvenix.notifier.android;

import android.os.AsyncTask;
import android.util.Log;

import com.jalvenix.notifier.core.INotifier;
import com.jalvenix.notifier.core.IResponse;
import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.exceptions.RecorderError;

import java.lang.Thread.UncaughtExceptionHandler;
import java.text.MessageFormat;

/**
 * Reports an uncaught throwable to Jalvenix, then always passes it on to the wrapped handler.
 */
public class JalvenixUncaughtExceptionHandler implements UncaughtExceptionHandler {
    private final INotifier notifier;
    private final UncaughtExceptionHandler defaultHandler;

    public JalvenixUncaughtExceptionHandler(final INotifier notifier, final UncaughtExceptionHandler handler) {
        // The delegate is called unconditionally in uncaughtException, so it must be non-null.
        assert handler != null;
        this.notifier = notifier;
        this.defaultHandler = handler;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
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
            ne.printStackTrace();
        }

        // Runs whether or not reporting failed, so the previous handling of the crash is kept.
        defaultHandler.uncaughtException(t, e);
    }

    public void sendNotify(final Throwable e) throws RecorderError, NotifierException {
        // Sends the notification off the calling thread
        class JsonProcessDo extends AsyncTask<String, Integer, Boolean> {
            @Override
            protected Boolean doInBackground(String... params) {

                final IResponse response = notifier.notify("Uncaught exception", e);
                // Only non-null, non-empty URLs are logged; a null response logs nothing.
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
                // Always reports success; the result is not used.
                return true;
            }
        }

        // execute only queues the task and returns at once, so this method does not wait for the
        // send to finish.
        new JsonProcessDo().execute("");
    }
}
