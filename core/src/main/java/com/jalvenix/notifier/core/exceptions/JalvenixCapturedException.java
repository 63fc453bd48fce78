package com.jalvenix.notifier.core.exceptions;

/**
 * An uncaught throwable passed on when no other handler was installed
 */
public class JalvenixCapturedException extends RuntimeException {

  public JalvenixCapturedException(String message, Throwable cause) {
    super(message, cause);
  }
}
