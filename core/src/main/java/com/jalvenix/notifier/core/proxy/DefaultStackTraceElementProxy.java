package com.jalvenix.notifier.core.proxy;

/**
 * Represents on stack entry in a stack trace in a normalised way
 */
public class DefaultStackTraceElementProxy implements StackTraceElementProxy {

  private final StackTraceElement stackTraceElement;

  public DefaultStackTraceElementProxy(StackTraceElement element) {
    this.stackTraceElement = element;
  }

  @Override
  public StackTraceElement getStackTraceElement() {
    return stackTraceElement;
  }

  /**
   * No jar information is resolved here, so the jar name is always null.
   */
  @Override
  public String getJarName() {
    return null;
  }
}
