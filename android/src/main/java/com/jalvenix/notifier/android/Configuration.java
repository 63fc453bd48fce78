package com.jalvenix.notifier.android;

import com.jalvenix.notifier.core.IConfiguration;

import java.net.URL;
import java.util.UUID;

/**
 * Jalvenix configuration.
 * <p>
 * This class holds different configuration those are necessary
 * to communicate with the recorder.
 *
 * @see IConfiguration
 * @see ConfigurationFactory
 */
class Configuration implements IConfiguration {
	/**
	 * The app's key.
	 * <p>
	 * <b>meta-data name:</b> <code>jalvenix.key</code>
	 */
	private final UUID appKey;

	/**
	 * The app's version. May be <code>null</code>
	 * <p>
	 * <b>meta-data name:</b> <code>jalvenix.version</code>
	 */
	private final String version;

	/**
	 * The address of the recorder server in RFC2396 format.
	 * <p>
	 * <b>default:</b> <code><a href="http://recorder.jalvenix.io">http://recorder.jalvenix.io</a></code><br/>
	 * <b>meta-data name:</b> <code>jalvenix.server</code>
	 */
	private final URL recorderURL;

	/**
	 * The debug flag
	 * <p>
	 * <b>default:</b> <code>false</code><br/>
	 * <b>meta-data name:</b> <code>jalvenix.debug</code>
	 */
	private final boolean debug;

	/**
	 * The key of a developer.
	 * <p>
	 * It may be null.
	 * <p>
	 * <b>meta-data name:</b> <code>jalvenix.developer.key</code>
	 */
	private final UUID developerKey;

	/**
	 * The address of the UI server in RFC2396 format.
	 * <p>
	 * <b>default:</b> <code><a href="http://beta.jalvenix.io">http://beta.jalvenix.io</a></code><br/>
	 * <b>meta-data name:</b> <code>jalvenix.ui</code>
	 */
	private final URL uiURL;

	/**
	 * The help mode number.
	 */
	private final int helpMode;

	/**
	 * Constructor
	 *
	 * @param appKey        Application key
	 * @param version       Application version
	 * @param recorderAddress    Recorder URL
	 * @param debug         Debug flag
	 * @param developerKey  Developer key
	 * @param uiAddress          UI URL
	 * @param helpMode      Help mode
	 */
	public Configuration(final UUID appKey, String version, final URL recorderAddress,
						 final boolean debug, final UUID developerKey, final URL uiAddress,
						 final int helpMode) {

		// Fields are stored as given; version and developerKey may be null, the rest are expected
		// to be set.
		this.appKey = appKey;
		this.version = version;
		this.recorderURL = recorderAddress;
		this.debug = debug;
		this.developerKey = developerKey;
		this.uiURL = uiAddress;
		this.helpMode = helpMode;

		// Assertions run only when enabled, so these checks are not a guarantee.
		// ConfigurationFactory's parse methods already throw before a null app key or URL reaches
		// here.
		assert this.appKey != null;
		assert this.recorderURL != null;
		assert this.uiURL != null;
	}

	/**
	 * @see IConfiguration
	 */
	@Override
	public UUID getAppKey() {
		return appKey;
	}

	/**
	 * @see IConfiguration
	 */
	@Override
	public String getVersion() {
		return version;
	}

	/**
	 * @see IConfiguration
	 */
	@Override
	public URL getRecorderURL() {
		return recorderURL;
	}

	/**
	 * @see IConfiguration
	 */
	@Override
	public boolean getDebug() {
		return debug;
	}

	/**
	 * @see IConfiguration
	 */
	@Override
	public UUID getDeveloperKey() {
		return developerKey;
	}

	/**
	 * @see IConfiguration
	 */
	@Override
	public URL getUIURL() {
		return uiURL;
	}

	/**
	 * @see IConfiguration
	 */
	@Override
	public int getHelpMode() {
		return helpMode;
	}

	/**
	 * The Android notifier keeps no queue, so its capacity is 0.
	 */
	@Override
	public int getQueueCapacity() {
		return 0;
	}

	/**
	 * Entries are labelled with the meta-data key names, so the output can be matched against
	 * manifest entries. The UI address and help mode are not listed.
	 */
	@Override
	public String toString() {
		return ConfigurationFactory.K_APP_KEY + " = " + appKey + "\n" +
				ConfigurationFactory.K_VERSION + " = " + version + "\n" +
				ConfigurationFactory.K_RECORDER_URL + " = " + recorderURL + "\n" +
				ConfigurationFactory.K_DEBUG + " = " + debug + "\n" +
				ConfigurationFactory.K_DEVELOPER_KEY + " = " + developerKey;

	}
}
