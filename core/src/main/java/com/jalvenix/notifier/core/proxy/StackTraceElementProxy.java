package com.jalvenix.notifier.core.proxy;

/**
 * StackTraceElement proxy to  add extra meta-information to the entries of the stack trace
 */
public interface StackTraceElementProxy {

  StackTraceElement getStackTraceElement();

  /**
   * This may be null, and the default implementation always returns null.
   */
  String getJarName();

}
