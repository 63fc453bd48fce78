package com.jalvenix.notifier.core.exceptions;

/**
 * A configuration file or resource can not be read as properties
 */
public class BadConfigFile extends RuntimeException {

  public BadConfigFile(String message, Throwable cause) {
    super(message, cause);
  }
}
