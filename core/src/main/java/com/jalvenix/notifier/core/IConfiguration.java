package com.jalvenix.notifier.core;

import java.net.URL;
import java.util.UUID;

/**
 * The settings a notifier needs to reach the recorder and to describe the reporting app
 */
public interface IConfiguration {

  UUID getAppKey();

  /**
   * This may be null.
   */
  String getVersion();

  URL getRecorderURL();

  boolean getDebug();

  /**
   * This may be null.
   */
  UUID getDeveloperKey();

  /**
   * The recorder's answer holds paths on this server.
   */
  URL getUIURL();

  int getHelpMode();

  int getQueueCapacity();

}
