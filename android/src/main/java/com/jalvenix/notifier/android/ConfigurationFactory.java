package com.jalvenix.notifier.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalvenix.notifier.core.IConfiguration;
import com.jalvenix.notifier.core.exceptions.BadAppKey;
import com.jalvenix.notifier.core.exceptions.BadDeveloperKey;
import com.jalvenix.notifier.core.exceptions.BadHelpMode;
import com.jalvenix.notifier.core.exceptions.BadServerAddress;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.UUID;

/**
 * Factory class for <code>IConfiguration</code>
 *
 * @see IConfiguration
 */
public class ConfigurationFactory {
	/**
	 * Application key property key
	 */
	public static final String K_APP_KEY = "jalvenix.key";

	/**
	 * Version key property key
	 */
	public static final String K_VERSION = "jalvenix.version";

	/**
	 * Jalvenix recorder server address key property key
	 */
	public static final String K_RECORDER_URL = "jalvenix.server";

	/**
	 * Debug key property key
	 */
	public static final String K_DEBUG = "jalvenix.debug";

	/**
	 * Jalvenix UI server address key property key
	 */
	public static final String K_UI_URL = "jalvenix.ui";

	/**
	 * Developer key key property key
	 */
	public static final String K_DEVELOPER_KEY = "jalvenix.developer.key";

	/**
	 * Help mode property key
	 */
	public static final String K_HELP_MODE = "jalvenix.help";

	/**
	 * Application key default value
	 */
	public static final String DEF_APP_KEY = null;

	/**
	 * Version default value
	 */
	public static final String DEF_VERSION = null;

	/**
	 * Jalvenix recorder server address default value
	 */
	public static final String DEF_RECORDER_URL = "http://recorder.jalvenix.io";

	/**
	 * Debug default value
	 */
	public static final String DEF_DEBUG = "false";

	/**
	 * Jalvenix UI server address default value
	 */
	public static final String DEF_UI_URL = "http://beta.jalvenix.io";

	/**
	 * Developer key key defautl value
	 */
	public static final String DEF_DEVELOPER_KEY = null;

	/**
	 * Help mode default value
	 */
	public static final String DEF_HELP_MODE = "0";

	/**
	 * Parse the application key
	 *
	 * @param appkey String representation of UUID
	 * @return Application key UUID
	 * @throws BadAppKey
	 * @see ConfigurationFactory#K_APP_KEY
	 */
	public static UUID parseAppKey(final String appkey) throws BadAppKey {
		// The app key is required, unlike the developer key, which may be absent.
		if (appkey == null) throw new BadAppKey("Application key is missing!");
		try {
			// Expects the standard UUID text form, e.g. 123e4567-e89b-12d3-a456-426614174000;
			// anything else becomes BadAppKey.
			return UUID.fromString(appkey);
		} catch (IllegalArgumentException ex) {
			throw new BadAppKey(appkey + " is not parsable as application key", ex);
		}
	}

	/**
	 * Parse the application version
	 *
	 * @param version Application version
	 * @return Version
	 * @see ConfigurationFactory#K_VERSION
	 */
	public static String parseVersion(final String version) {
		return version;
	}

	/**
	 * Parse the recorder URL.
	 *
	 * @param serverAddress Live recorder URL
	 * @return URL
	 * @throws BadServerAddress
	 * @see ConfigurationFactory#K_RECORDER_URL
	 */
	public static URL parseRecorderURL(final String serverAddress) throws BadServerAddress {
		if (serverAddress == null) {
			throw new BadServerAddress("Recorder address must not be null.");
		}
		try {
			// Each failure maps to its own message. Bad syntax gives URISyntaxException, and a
			// relative URI such as "recorder.jalvenix.io" without a scheme makes toURL throw
			// IllegalArgumentException. A scheme with no URL handler gives MalformedURLException.
			return new URI(serverAddress).toURL();
		} catch (final URISyntaxException ex) {
			throw new BadServerAddress(serverAddress + " is not a valid URI", ex);
		} catch (final IllegalArgumentException ex) {
			throw new BadServerAddress(serverAddress + " is not an absolute URI", ex);
		} catch (final MalformedURLException ex) {
			throw new BadServerAddress(serverAddress + " is not a valid URL", ex);
		}
	}

	/**
	 * Parse UI server address
	 *
	 * @param serverAddress UI server address
	 * @return URL
	 * @throws BadServerAddress
	 * @see ConfigurationFactory#K_UI_URL
	 */
	public static URL parseUIURL(final String serverAddress) throws BadServerAddress {
		if (serverAddress == null) {
			throw new BadServerAddress("UI address must not be null.");
		}
		try {
			return new URI(serverAddress).toURL();
		} catch (final URISyntaxException ex) {
			throw new BadServerAddress(serverAddress + " is not a valid URI", ex);
		} catch (final IllegalArgumentException ex) {
			throw new BadServerAddress(serverAddress + " is not an absolute URI", ex);
		} catch (final MalformedURLException ex) {
			throw new BadServerAddress(serverAddress + " is not a valid URL", ex);
		}
	}

	/**
	 * Parse debug flag
	 *
	 * @param debug Debug flag
	 * @return instance of Boolean
	 * @see ConfigurationFactory#K_DEBUG
	 */
	public static boolean parseDebug(final String debug) {
		// Only the exact string "false" turns debug off; null, "", "FALSE" and "true" all turn it
		// on.
		return !"false".equals(debug);
	}

	/**
	 * Parse the developer key.
	 *
	 * @param userKey Developer key
	 * @return Developer key UUID
	 * @throws BadDeveloperKey
	 * @see ConfigurationFactory#K_DEVELOPER_KEY
	 */
	public static UUID parseDeveloperKey(final String userKey) throws BadDeveloperKey {
		// The developer key is optional, so null is passed through rather than rejected.
		if (userKey == null) return null;
		try {
			return UUID.fromString(userKey);
		} catch (IllegalArgumentException ex) {
			throw new BadDeveloperKey(userKey + " is not parsable as user key", ex);
		}
	}

	/**
	 * Parse help mode
	 *
	 * @param helpMode Help mode
	 * @return help mode
	 * @see ConfigurationFactory#K_HELP_MODE
	 */
	public static int parseHelpMode(final String helpMode) throws BadHelpMode {
		// Null means help mode 0, the same as DEF_HELP_MODE. Otherwise "+3" gives 3, while "3.0"
		// or "" throws BadHelpMode.
		if (helpMode == null) return 0;
		try {
			return Integer.parseInt(helpMode);
		} catch (NumberFormatException ex) {
			throw new BadHelpMode(helpMode + " is not parsable as help mode", ex);
		}
	}

	/**
	 * The factory method which creates a new <code>IConfiguration</code> from resources.
	 *
	 * @param context the application Context
	 * @return <code>IConfiguration</code> object
	 * @see IConfiguration
	 */
	public static IConfiguration fromResources(final Context context) {
		// These defaults stay for every key that the meta-data bundle does not give.
		String app_key	= DEF_APP_KEY;
		String version		= DEF_VERSION;
		String recorderAddress = DEF_RECORDER_URL;
		String debug		= DEF_DEBUG;
		String userKey	 	= DEF_DEVELOPER_KEY;
		String uiAddress   	= DEF_UI_URL;
		String helpMode	 	= DEF_HELP_MODE;

		Bundle metaData;
		try {
			// Any failure here, for example an unknown package name, leaves metaData null so every
			// default applies.
			final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			metaData = ai.metaData;
		} catch (Exception e) {
			metaData = null;
		}
		if (metaData != null) {
			// Each key is read in its own try, so an exception on one key keeps that key's default
			// without losing the others.
			try {
				app_key = metaData.getString(K_APP_KEY, app_key);
			} catch (Exception e){}
			try {
				userKey = metaData.getString(K_DEVELOPER_KEY, userKey);
			} catch (Exception e){}
			try {
				version = metaData.getString(K_VERSION, version);
			} catch (Exception e){}
			try {
				recorderAddress = metaData.getString(K_RECORDER_URL, recorderAddress);
			} catch (Exception e){}
			try {
				// Bundle.getBoolean returns false for a missing key, so debug here is always
				// "true" or "false".
				debug = "" + metaData.getBoolean(K_DEBUG);
			} catch (Exception e){}
			try {
				uiAddress = metaData.getString(K_UI_URL, uiAddress);
			} catch (Exception e){}
			try {
				// Bundle.getInt returns 0 for a missing key, matching the help mode default.
				helpMode = "" + metaData.getInt(K_HELP_MODE);
			} catch (Exception e){}
		}

		// fromResources declares no checked exceptions, so the Bad* exceptions from the parsers
		// propagate unchecked to the caller.
		return new Configuration(
				parseAppKey(app_key),
				parseVersion(version),
				parseRecorderURL(recorderAddress),
				parseDebug(debug),
				parseDeveloperKey(userKey),
				parseUIURL(uiAddress),
				parseHelpMode(helpMode)
		);
	}
}
