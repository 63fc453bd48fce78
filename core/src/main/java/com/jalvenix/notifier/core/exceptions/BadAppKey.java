package com.jalvenix.notifier.core.exceptions;

/**
 * The application key is missing or is not a UUID
 */
public class BadAppKey extends RuntimeException {

  public BadAppKey(String message) {
    super(message);
  }

  public BadAppKey(String message, Throwable cause) {
    super(message, cause);
  }
}
