/*
 * Turns a properties source into a Configuration. fromDefault picks a classpath resource or a file
 * from system properties, and the loaders read it into a Properties object. fromProperties then
 * merges in system properties, fills defaults, reads the developer key from the user's home config
 * and runs each value through its parse method. The parse methods convert strings into typed
 * values and map parse failures onto the notifier's own exception types, keeping the original
 * exception as cause. Keys and defaults are public constants, so Configuration.toString and
 * callers share the same names.
 */
package com.jalvenix.notifier;

import com.jalvenix.notifier.core.IConfiguration;
import com.jalvenix.notifier.core.exceptions.BadAppKey;
import com.jalvenix.notifier.core.exceptions.BadConfigFile;
import com.jalvenix.notifier.core.exceptions.BadDeveloperKey;
import com.jalvenix.notifier.core.exceptions.BadHelpMode;
import com.jalvenix.notifier.core.exceptions.BadQueueCapacity;
import com.jalvenix.notifier.core.exceptions.BadServerAddress;
import com.jalvenix.notifier.core.exceptions.MultipleConfigFileException;
import com.jalvenix.notifier.core.exceptions.NoConfigFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.UUID;

public class ConfigurationFactory {
    /**
     * Appended to the user.home path, so the file is looked up at <home>/.jalvenix/config.
     */
    private static final String JALVENIX_USER_CONFIG = "/.jalvenix/config";
    public static final String K_APP_KEY = "jalvenix.key";
    public static final String K_VERSION = "jalvenix.version";
    public static final String K_RECORDER_URL = "jalvenix.server";
    public static final String K_DEBUG = "jalvenix.debug";
    public static final String K_UI_URL = "jalvenix.ui";
    public static final String K_DEVELOPER_KEY = "jalvenix.developer.key";
    public static final String K_HELP_MODE = "jalvenix.help";
    public static final String K_QUEUE_CAPACITY = "jalvenix.queue.capacity";
    /**
     * A null default means the key has no fallback: a missing app key fails in parseAppKey, while
     * a missing version or developer key stays null.
     */
    public static final String DEF_APP_KEY = null;
    public static final String DEF_VERSION = null;
    public static final String DEF_RECORDER_URL = "https://jalvenix.io/rest/search";
    public static final String DEF_DEBUG = "false";
    public static final String DEF_UI_URL = "https://jalvenix.io";
    public static final String DEF_DEVELOPER_KEY = null;
    public static final String DEF_HELP_MODE = "0";
    public static final String DEF_QUEUE_CAPACITY = "256";
    public static final String DEFAULT_PROPERTY_RESOURCE = "jalvenix.properties";


    /**
     * Requires the canonical UUID text form; null and unparsable text both become BadAppKey, and
     * the latter keeps the IllegalArgumentException as cause.
     */
    public static UUID parseAppKey(String appKey)
            throws BadAppKey {
        if (appKey == null) {
            throw new BadAppKey("Application key is missing!");
        }
        try {
            return UUID.fromString(appKey);
        } catch (IllegalArgumentException e) {
            throw new BadAppKey(appKey + " is not parsable as application key", e);
        }
    }

    public static String parseVersion(String version) {
        return version;
    }

    /**
     * Builds the URL through URI so the syntax is checked first. toURL then rejects relative URIs
     * with IllegalArgumentException and unknown schemes with MalformedURLException, and each is
     * mapped to its own message.
     */
    public static URL parseRecorderURL(String serverAddress) throws BadServerAddress {
        if (serverAddress == null) {
            throw new BadServerAddress("Recorder address must not be null.");
        }
        try {
            return new URI(serverAddress).toURL();
        } catch (URISyntaxException e) {
            throw new BadServerAddress(serverAddress + " is not a valid URI", e);
        } catch (IllegalArgumentException e) {
            throw new BadServerAddress(serverAddress + " is not an absolute URI", e);
        } catch (MalformedURLException e) {
            throw new BadServerAddress(serverAddress + " is not a valid URL", e);
        }
    }

    /**
     * Same conversion and error mapping as parseRecorderURL; only the null message differs.
     */
    public static URL parseUIURL(String serverAddress) throws BadServerAddress {
        if (serverAddress == null) {
            throw new BadServerAddress("UI address must not be null.");
        }
        try {
            return new URI(serverAddress).toURL();
        } catch (URISyntaxException e) {
            throw new BadServerAddress(serverAddress + " is not a valid URI", e);
        } catch (IllegalArgumentException e) {
            throw new BadServerAddress(serverAddress + " is not an absolute URI", e);
        } catch (MalformedURLException e) {
            throw new BadServerAddress(serverAddress + " is not a valid URL", e);
        }
    }

    public static boolean parseDebug(String debug) {
        // Only the exact lowercase string false disables debug, so "FALSE", "no" or an empty value
        // all yield true, and a null argument throws NullPointerException.
        return !debug.equals("false");
    }

    /**
     * Unlike the app key, a missing developer key is allowed and returns null; only text that is
     * present but not a UUID fails.
     */
    public static UUID parseDeveloperKey(String userKey) throws BadDeveloperKey {
        if (userKey == null) {
            return null;
        }
        try {
            return UUID.fromString(userKey);
        } catch (IllegalArgumentException e) {
            throw new BadDeveloperKey(userKey + " is not parsable as user key", e);
        }
    }

    public static int parseHelpMode(String helpMode)
            throws BadHelpMode {
        if (helpMode == null) {
            // Null maps to 0, matching DEF_HELP_MODE; negative or large numbers are returned as
            // parsed.
            return 0;
        }
        try {
            return Integer.parseInt(helpMode);
        } catch (NumberFormatException e) {
            throw new BadHelpMode(helpMode + " is not parsable as help mode", e);
        }
    }

    public static int parseQueueCapacity(String queueCapacity)
            throws BadQueueCapacity {
        if (queueCapacity == null) {
            // Null maps to 0 here, although fromProperties never passes null because it falls back
            // to DEF_QUEUE_CAPACITY of 256.
            return 0;
        }
        try {
            return Integer.parseInt(queueCapacity);
        } catch (NumberFormatException e) {
            throw new BadQueueCapacity(queueCapacity + " is not parsable as queue capacity", e);
        }
    }

    /**
     * Source precedence: neither property set uses jalvenix.properties on the classpath; exactly
     * one set uses that source; both set is an error.
     */
    public static IConfiguration fromDefault()
            throws NoConfigFileException, MultipleConfigFileException, BadConfigFile, BadHelpMode, BadServerAddress, BadDeveloperKey {
        // Both are read as JVM system properties; for example,
        // -Djalvenix.config.file=app.properties alone takes the file branch.
        String resource = System.getProperty("jalvenix.config.resource");
        String file = System.getProperty("jalvenix.config.file");
        if (resource == null && file == null) {
            return fromPropertyResource(DEFAULT_PROPERTY_RESOURCE);
        } else if (resource != null && file == null) {
            return fromPropertyResource(resource);
        } else if (resource == null && file != null) {
            return fromPropertyFile(file);
        } else {
            throw new MultipleConfigFileException("You specified more than one property file for jalvenix:\n" +
                    "jalvenix.config.file=" + file + "\n" +
                    "jalvenix.config.resource=" + resource);
        }
    }

    public static IConfiguration fromPropertyResource(String resourceName)
            throws NoConfigFileException, MultipleConfigFileException, BadConfigFile, BadServerAddress, BadHelpMode {
        try {
            // getResources searches the whole class loader hierarchy, so the same name in two jars
            // counts as two resources and is rejected below rather than letting load order decide.
            Enumeration<URL> urls = ConfigurationFactory.class.getClassLoader().getResources(resourceName);
            if (!urls.hasMoreElements()) {
                throw new NoConfigFileException("No configuration resource found with name " + resourceName);
            }
            final URL onlyConfig = urls.nextElement();
            if (urls.hasMoreElements()) {
                throw new MultipleConfigFileException("Multiple configuration resource found in the classpath with name " + resourceName);
            }
            // The stream is opened outside the inner try, so an IOException here reaches the outer
            // handler and is reported as NoConfigFileException rather than BadConfigFile.
            final InputStream propStream = onlyConfig.openStream();

            Properties props = new Properties();
            try (propStream) {
                props.load(propStream);
                return fromProperties(props);
            } catch (IOException e) {
                throw new BadConfigFile("Configuration resource " + resourceName + " is not a valid property file", e);
            } catch (IllegalArgumentException e) {
                throw new BadConfigFile("Configuration resource " + resourceName + " has malformed unicode escape sequences", e);
            }
        } catch (IOException e) {
            throw new NoConfigFileException("The configuration resource " + resourceName + " could not be opened", e);
        }
    }

    public static IConfiguration fromPropertyFile(String fileName)
            throws NoConfigFileException, MultipleConfigFileException, BadConfigFile, BadServerAddress, BadHelpMode {
        Properties props = new Properties();
        InputStream propFile;
        try {
            // The name is opened as a file path, resolved against the JVM's working directory when
            // it is not absolute.
            propFile = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            throw new NoConfigFileException("No configuration file found: " + fileName, e);
        }

        // Same handling as the resource loader: the stream closes on all paths and load failures
        // map to BadConfigFile.
        try (propFile) {
            props.load(propFile);
            return fromProperties(props);
        } catch (IOException e) {
            throw new BadConfigFile("Configuration file " + fileName + " is not a valid property file", e);
        } catch (IllegalArgumentException e) {
            throw new BadConfigFile("Configuration file " + fileName + " has malformed unicode escape sequences", e);
        }
    }

    public static IConfiguration fromAppKey(String appKey)
            throws BadAppKey {
        Properties props = new Properties();
        // Properties is a Hashtable, so a null appKey makes put throw NullPointerException before
        // parseAppKey can report it; a jalvenix.key system property would also override this value
        // inside fromProperties.
        props.put(K_APP_KEY, appKey);
        return ConfigurationFactory.fromProperties(props);
    }

    /**
     * Mutates the given Properties: system properties are copied in after the file values, so a
     * -Djalvenix.* flag overrides the same key from the file.
     */
    public static IConfiguration fromProperties(Properties props) {
        // Merge system properties with properties from config file
        props.putAll(System.getProperties());

        // getProperty with a default covers a key missing from both the file and the system
        // properties, so only keys whose default is null can arrive here as null.
        String appKey = props.getProperty(K_APP_KEY, DEF_APP_KEY);
        String version = props.getProperty(K_VERSION, DEF_VERSION);
        String recorderAddress = props.getProperty(K_RECORDER_URL, DEF_RECORDER_URL);
        String debug = props.getProperty(K_DEBUG, DEF_DEBUG);

        // The developer key is never read from props: only the user config file below can set it,
        // so a jalvenix.developer.key in the project file or in system properties has no effect.
        String developerKey = DEF_DEVELOPER_KEY;
        String uiAddress = props.getProperty(K_UI_URL, DEF_UI_URL);
        String helpMode = props.getProperty(K_HELP_MODE, DEF_HELP_MODE);
        String queueCapacity = props.getProperty(K_QUEUE_CAPACITY, DEF_QUEUE_CAPACITY);


        // Load developer key from user config file
        try {
            // A missing or unreadable ~/.jalvenix/config is not an error; developerKey then stays
            // null and the configuration has no developer key.
            File userHome = new File(System.getProperty("user.home"));
            Properties userProps = new Properties();
            try (InputStream userPropFile = new FileInputStream(userHome + JALVENIX_USER_CONFIG)) {
                userProps.load(userPropFile);
            }
            developerKey = userProps.getProperty(K_DEVELOPER_KEY, DEF_DEVELOPER_KEY);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }

        // Arguments are evaluated left to right, so an app key error is thrown before any URL,
        // developer key, help mode or capacity error; a config missing the key reports BadAppKey
        // even when other values are also bad.
        return new Configuration(
                parseAppKey(appKey),
                parseVersion(version),
                parseRecorderURL(recorderAddress),
                parseDebug(debug),
                parseDeveloperKey(developerKey),
                parseUIURL(uiAddress),
                parseHelpMode(helpMode),
                parseQueueCapacity(queueCapacity)
        );
    }
}
