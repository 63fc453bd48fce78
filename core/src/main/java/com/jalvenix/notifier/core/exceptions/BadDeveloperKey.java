package com.jalvenix.notifier.core.exceptions;

/**
 * The developer key is not a UUID
 */
public class BadDeveloperKey extends RuntimeException {

  public BadDeveloperKey(String message, Throwable cause) {
    super(message, cause);
  }
}
