package com.jalvenix.notifier.core.proxy;

/**
 * Unified way to access throwable information
 */
public interface ThrowableProxy {

  String getMessage();

  String getClassName();

  ThrowableProxy getCause();

  StackTraceProxy getStackTrace();

  /**
   * The number of trailing frames shared with the cause, or zero without a cause.
   */
  int getCommonFramesWithCause();

}
