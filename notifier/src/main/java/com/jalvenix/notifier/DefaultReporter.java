/*
 * Writes the outcome of each report attempt to System.err and hands the same object back, so a
 * caller can print it and still use or rethrow it. A response, a recorder error and a notifier
 * exception each get their own method.
 */
package com.jalvenix.notifier;

import com.jalvenix.notifier.core.IResponse;
import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.exceptions.RecorderError;

/**
 * Prints each outcome of a report to System.err and returns it unchanged.
 */
class DefaultReporter implements IReporter {
    @Override
    public IResponse handleResponse(IResponse response) {
        // Null and empty URLs are both skipped. The recorder stub answers an empty solution URL
        // when help mode is 0, so in that case nothing is printed for it.
        if (response.getBugURL() != null && !"".equals(response.getBugURL())) {
            System.err.println("Jalvenix BugURL: " + response.getBugURL());
        }
        if (response.getSolutionURL() != null && !"".equals(response.getSolutionURL())) {
            System.err.println("Jalvenix SolutionURL: " + response.getSolutionURL());
        }
        return response;
    }

    @Override
    public RecorderError handleRecorderError(RecorderError error) {
        System.err.println("Failed to record an error to Jalvenix. Server responded (" + error.getCode() + "):\n"
                + error.getMessage());
        return error;
    }

    @Override
    public NotifierException handleNotifierException(NotifierException exception) {
        System.err.println("Failed to record an error to Jalvenix (code " + exception.getErrorCode() + "): "
                + exception.getMessage() + "\nCause:");
        // The stack trace follows the line ending in "Cause:", so on System.err it reads as the
        // continuation of that message.
        exception.printStackTrace();
        return exception;
    }
}
