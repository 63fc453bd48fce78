package com.jalvenix.notifier.core.exceptions;

/**
 * More than one configuration source was found or given
 */
public class MultipleConfigFileException extends RuntimeException {

  public MultipleConfigFileException(String message) {
    super(message);
  }
}
