package com.jalvenix.notifier.core.exceptions;

/**
 * A report did not reach the recorder, or its answer could not be read. The error code is the
 * HTTP status when the recorder answered, else {@link #NO_ANSWER}.
 */
public class NotifierException extends RuntimeException {

  public static final int NO_ANSWER = -1;

  private final int errorCode;

  public NotifierException(String message, int errorCode, Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
