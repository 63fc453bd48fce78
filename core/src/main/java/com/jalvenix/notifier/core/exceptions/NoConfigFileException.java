package com.jalvenix.notifier.core.exceptions;

/**
 * The configuration file or resource does not exist or can not be opened
 */
public class NoConfigFileException extends RuntimeException {

  public NoConfigFileException(String message) {
    super(message);
  }

  public NoConfigFileException(String message, Throwable cause) {
    super(message, cause);
  }
}
