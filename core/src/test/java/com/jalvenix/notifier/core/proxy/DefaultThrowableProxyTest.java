/*
 * Checks that getCommonFramesWithCause counts the frames shared with the cause, matching from the
 * last frame backward until the first difference.
 */
package com.jalvenix.notifier.core.proxy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DefaultThrowableProxyTest {

  /**
   * All frames share class, file and line, so only the method name tells them apart.
   */
  private static StackTraceElement frame(String method) {
    return new StackTraceElement("App", method, "App.java", 1);
  }

  private static Exception thrown(Exception cause, String... methods) {
    Exception e = new Exception(cause);
    StackTraceElement[] trace = new StackTraceElement[methods.length];
    for (int i = 0; i < methods.length; i++) {
      trace[i] = frame(methods[i]);
    }
    e.setStackTrace(trace);
    return e;
  }

  @Test
  public void commonFramesAreCountedFromTheOutermostEnd() {
    Exception cause = thrown(null, "x", "c", "d", "e");
    // From the end, e, d and c match, then b differs from x, giving 3; an identical trace gives
    // all 4.
    assertEquals(3, new DefaultThrowableProxy(thrown(cause, "a", "b", "c", "d", "e")).getCommonFramesWithCause());
    assertEquals(4, new DefaultThrowableProxy(thrown(cause, "x", "c", "d", "e")).getCommonFramesWithCause());
    // The last frames b and e already differ, giving 0, and a trace with no cause also gives 0.
    assertEquals(0, new DefaultThrowableProxy(thrown(cause, "a", "b")).getCommonFramesWithCause());
    assertEquals(0, new DefaultThrowableProxy(thrown(null, "a")).getCommonFramesWithCause());
  }
}
