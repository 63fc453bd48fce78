package com.jalvenix.notifier.core.exceptions;

/**
 * The queue capacity is not an integer
 */
public class BadQueueCapacity extends RuntimeException {

  public BadQueueCapacity(String message, Throwable cause) {
    super(message, cause);
  }
}
