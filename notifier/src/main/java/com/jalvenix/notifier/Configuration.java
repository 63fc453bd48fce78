/*
 * Holds the parsed notifier settings as an immutable value that ConfigurationFactory builds and
 * hands out through the IConfiguration interface. Every field is set once in the constructor and
 * returned unchanged by its getter, and toString prints selected entries as key = value lines
 * using the factory's property key names.
 */
package com.jalvenix.notifier;

import com.jalvenix.notifier.core.IConfiguration;

import java.net.URL;
import java.util.UUID;

class Configuration implements IConfiguration {
    private final UUID appKey;
    private final String version;
    private final URL recorderURL;
    private final boolean debug;
    private final UUID developerKey;
    private final URL uiURL;
    private final int helpMode;
    private final int queueCapacity;

    /**
     * The developer key may be null when no user config supplies one, and helpMode and
     * queueCapacity are stored without range checks, so a capacity of 0 or a negative number
     * passes through as given.
     */
    public Configuration(UUID appKey, String version, URL recorderAddress, boolean debug, UUID userKey, URL uiAddress, int helpMode, int queueCapacity) {
        this.appKey = appKey;
        this.version = version;
        this.recorderURL = recorderAddress;
        this.debug = debug;
        this.developerKey = userKey;
        this.uiURL = uiAddress;
        this.helpMode = helpMode;
        this.queueCapacity = queueCapacity;

        // These null checks run only when the JVM has assertions enabled (-ea); without that flag
        // a null app key or URL is stored as is.
        assert (this.appKey != null);
        assert (this.recorderURL != null);
        assert (this.uiURL != null);
    }

    @Override
    public UUID getAppKey() {
        return appKey;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public URL getRecorderURL() {
        return recorderURL;
    }

    @Override
    public boolean getDebug() {
        return debug;
    }

    @Override
    public UUID getDeveloperKey() {
        return developerKey;
    }

    @Override
    public URL getUIURL() {
        return uiURL;
    }

    @Override
    public int getHelpMode() {
        return helpMode;
    }

    @Override
    public int getQueueCapacity() {
        return queueCapacity;
    }

    @Override
    public String toString() {
        return ConfigurationFactory.K_APP_KEY + " = " + appKey + "\n" +
                ConfigurationFactory.K_VERSION + " = " + version + "\n" +
                ConfigurationFactory.K_RECORDER_URL + " = " + recorderURL + "\n" +
                ConfigurationFactory.K_DEBUG + " = " + debug + "\n" +
                ConfigurationFactory.K_DEVELOPER_KEY + " = " + developerKey + "\n" +
                ConfigurationFactory.K_QUEUE_CAPACITY + " = " + queueCapacity;
    }
}
