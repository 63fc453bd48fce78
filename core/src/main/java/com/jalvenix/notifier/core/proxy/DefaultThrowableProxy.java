/*
 * Wraps a Throwable so its class name, message, cause and stack trace are read through the proxy
 * interfaces, building a fresh proxy on each call.
 */
package com.jalvenix.notifier.core.proxy;

/**
 * {@link com.jalvenix.notifier.core.proxy.ThrowableProxy} implementation
 */
public class DefaultThrowableProxy implements ThrowableProxy {

  private final Throwable throwable;

  @Override
  public String getClassName() {
    return throwable.getClass().getCanonicalName();
  }

  @Override
  public String getMessage() {
    return throwable.getMessage();
  }

  @Override
  public ThrowableProxy getCause() {
    return throwable.getCause() == null ? null : new DefaultThrowableProxy(throwable.getCause());
  }

  @Override
  public StackTraceProxy getStackTrace() {
    return new DefaultStackTraceProxy(throwable.getStackTrace());
  }

  public DefaultThrowableProxy(Throwable throwable) {
    this.throwable = throwable;
  }

  @Override
  public int getCommonFramesWithCause() {
    if(getCause() == null) return 0;
    // Counts trailing frames shared with the cause, element by element; the cast holds because
    // getStackTrace returns a DefaultStackTraceProxy. Example: frames [a,b,main] against
    // [x,b,main] match twice from the end, giving 2.
    return ((DefaultStackTraceProxy)getStackTrace()).getCommonFrames(getCause().getStackTrace());
  }


}
