package com.jalvenix.notifier.core;

/**
 * The recorder's answer to one report, with its paths resolved against the UI URL
 */
public interface IResponse {

  String getBugURL();

  /**
   * Empty when the recorder has no solution page for the bug.
   */
  String getSolutionURL();

}
