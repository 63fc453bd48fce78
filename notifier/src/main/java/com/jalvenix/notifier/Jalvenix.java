/*
 * Static entry point with two independent setups: handleUncaughtExceptions installs a JVM-wide
 * handler that forwards uncaught throwables using its own configuration, and init builds one
 * shared JalvenixNotifier that the notify methods use. Each setup accepts a default-loaded
 * configuration, an application key or a ready IConfiguration, and the first two delegate to the
 * last. init must succeed before any notify call; the notify overloads only check that state and
 * pass their arguments straight to the notifier.
 */
package com.jalvenix.notifier;

import com.jalvenix.notifier.core.IConfiguration;
import com.jalvenix.notifier.core.INotifier;
import com.jalvenix.notifier.core.IResponse;
import com.jalvenix.notifier.core.JalvenixNotifier;
import com.jalvenix.notifier.core.exceptions.BadConfigFile;
import com.jalvenix.notifier.core.exceptions.BadHelpMode;
import com.jalvenix.notifier.core.exceptions.BadServerAddress;
import com.jalvenix.notifier.core.exceptions.MultipleConfigFileException;
import com.jalvenix.notifier.core.exceptions.NoConfigFileException;
import com.jalvenix.notifier.core.exceptions.NotifierException;
import com.jalvenix.notifier.core.proxy.ThrowableProxy;

import java.util.Date;

public class Jalvenix {
    /**
     * Set once by init(IConfiguration) and never reset, so the notifier cannot be replaced for the
     * rest of the JVM's life.
     */
    private static boolean initialized = false;
    private static INotifier notifier;

    // Set the handler
    public static void handleUncaughtExceptions()
            throws NoConfigFileException, MultipleConfigFileException, BadConfigFile, BadHelpMode, BadServerAddress {
        handleUncaughtExceptions(ConfigurationFactory.fromDefault());
    }

    public static void handleUncaughtExceptions(String applicationKey)
            throws BadHelpMode {
        handleUncaughtExceptions(ConfigurationFactory.fromAppKey(applicationKey));
    }

    /**
     * Replaces the JVM-wide default handler. Calling this twice makes the second Jalvenix handler
     * receive the first as its delegate.
     */
    public static void handleUncaughtExceptions(IConfiguration config) {
        // The previous default handler, or a printing fallback when none exists, becomes the
        // delegate, so installing this handler keeps whatever handling was already in place.
        Thread.UncaughtExceptionHandler handler = new JalvenixUncaughtExceptionHandler(config, getCurrentHandler());
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static Thread.UncaughtExceptionHandler getCurrentHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler == null) {
            return new DefaultUncaughtExceptionHandler();
        }
        return handler;
    }

    // Prepare the notifier
    public synchronized static void init()
            throws NoConfigFileException, MultipleConfigFileException, BadConfigFile, BadHelpMode, BadServerAddress {
        // The flag is checked before loading, so a repeated call skips reading configuration
        // entirely and cannot throw configuration errors.
        if (!initialized) {
            init(ConfigurationFactory.fromDefault());
        }
    }

    public synchronized static void init(String applicationKey)
            throws BadHelpMode {
        if (!initialized) {
            init(ConfigurationFactory.fromAppKey(applicationKey));
        }
    }

    public synchronized static void init(IConfiguration config) {
        if (!initialized) {
            // Checking and setting the flag while holding the class lock means concurrent init
            // calls create exactly one notifier.
            notifier = new JalvenixNotifier(config);
            initialized = true;
        }
    }

    public static IResponse notify(String message, Throwable throwable)
            throws NotifierException {
        // Fails fast with an unchecked exception instead of a NullPointerException on the unset
        // notifier.
        if (!initialized) {
            throw new IllegalStateException("Jalvenix not initialized");
        }
        return notifier.notify(message, throwable);
    }

    public static IResponse notify(String message, Throwable throwable, Date timestamp)
            throws NotifierException {
        if (!initialized) {
            throw new IllegalStateException("Jalvenix not initialized");
        }
        return notifier.notify(message, throwable, timestamp);
    }

    public static IResponse notify(String message, ThrowableProxy throwableProxy)
            throws NotifierException {
        if (!initialized) {
            throw new IllegalStateException("Jalvenix not initialized");
        }
        return notifier.notify(message, throwableProxy);
    }

    public static IResponse notify(String message, ThrowableProxy throwableProxy, Date timestamp)
            throws NotifierException {
        if (!initialized) {
            throw new IllegalStateException("Jalvenix not initialized");
        }
        return notifier.notify(message, throwableProxy, timestamp);
    }
}
