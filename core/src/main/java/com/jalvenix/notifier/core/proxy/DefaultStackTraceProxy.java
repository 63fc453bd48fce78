package com.jalvenix.notifier.core.proxy;

/**
 * Default stack trace proxy
 */
public class DefaultStackTraceProxy implements StackTraceProxy {

  private final StackTraceElement[] trace;

  public DefaultStackTraceProxy(StackTraceElement[] stackTrace) {
    this.trace = stackTrace;
  }

  @Override
  public String[] getFrames() {
    String[] frames = new String[trace.length];
    for (int i = 0; i < trace.length; i++) {
      frames[i] = trace[i].toString();
    }
    return frames;
  }

  /**
   * Counts equal frames from the outermost end. E.g. lengths 5 and 4 with the last 3 equal: m
   * stops at 1, giving 5-1-1 = 3. Equal traces give the full length; a null other or an empty
   * trace gives 0.
   */
  public int getCommonFrames(DefaultStackTraceProxy other) {
    if (other == null) return 0;
    int m = trace.length - 1;  // index into the stack trace of this throwable
    int n = other.trace.length - 1; // index into the stack trace of the cause
    while(m >= 0 && n >= 0 && trace[m].equals(other.trace[n])) {
      m--; n--;
    }
    return trace.length -1 - m;
  }

  public int getCommonFrames(StackTraceProxy other) {
    if (other == null) return 0;
    if (other instanceof DefaultStackTraceProxy) {
      return getCommonFrames((DefaultStackTraceProxy) other);
    } else {
      // fallback to string interface
      String[] thisFrames = getFrames();
      String[] otherFrames = other.getFrames();
      int m = thisFrames.length - 1;  // index into the stack trace of this throwable
      int n = otherFrames.length - 1; // index into the stack trace of the cause
      while(m >= 0 && n >= 0 && thisFrames[m].equals(otherFrames[n])) {
        m--; n--;
      }
      return thisFrames.length -1 - m;
    }
  }

  @Override
  public StackTraceElementProxy[] getStackTraceElementProxyArray() {
    StackTraceElementProxy[] frames = new StackTraceElementProxy[trace.length];
    for (int i = 0; i < trace.length; i++) {
      frames[i] = new DefaultStackTraceElementProxy(trace[i]);
    }
    return frames;
  }

}
