/*
 * Defines a handler contract where each method takes a response, recorder error or notifier
 * exception and returns a value of that same type.
 */
package com.jalvenix.notifier;

import com.jalvenix.notifier.core.IResponse;
import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.exceptions.RecorderError;

public interface IReporter {
    IResponse handleResponse(IResponse response);

    RecorderError handleRecorderError(RecorderError error);

    NotifierException handleNotifierException(NotifierException exception);
}
