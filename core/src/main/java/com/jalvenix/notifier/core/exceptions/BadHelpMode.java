package com.jalvenix.notifier.core.exceptions;

/**
 * The help mode is not an integer
 */
public class BadHelpMode extends RuntimeException {

  public BadHelpMode(String message, Throwable cause) {
    super(message, cause);
  }
}
