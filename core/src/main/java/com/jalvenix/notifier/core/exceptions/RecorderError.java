package com.jalvenix.notifier.core.exceptions;

/**
 * The recorder answered with a status other than 2xx; the message is the text of its answer.
 */
public class RecorderError extends NotifierException {

  public RecorderError(int code, String message) {
    super(message, code, null);
  }

  public int getCode() {
    return getErrorCode();
  }
}
