package com.jalvenix.notifier.core.proxy;

/**
 * Abstraction of the stack trace in a normalised form
 */
public interface StackTraceProxy {

  /**
   * There is one string per frame, in stack trace order.
   */
  String[] getFrames();

  StackTraceElementProxy[] getStackTraceElementProxyArray();

}
