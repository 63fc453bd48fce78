package com.jalvenix.notifier.core.exceptions;

/**
 * A recorder or UI address is missing or is not an absolute URL
 */
public class BadServerAddress extends RuntimeException {

  public BadServerAddress(String message) {
    super(message);
  }

  public BadServerAddress(String message, Throwable cause) {
    super(message, cause);
  }
}
