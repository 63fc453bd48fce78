package com.jalvenix.notifier.android;

import android.content.Context;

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

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

/**
 * This is the class which must be used in client code.
 */
public class Jalvenix {
	/**
	 * Log tag shared with JalvenixUncaughtExceptionHandler.
	 */
	public static final String LOG_TAG = "JalveNix";
	/**
	 * Set only by init, which also assigns notifier; the notify methods check this flag first.
	 */
	private static boolean initialized = false;
	private static INotifier notifier = null;

	/**
	 * Builds its own notifier and leaves initialized unchanged, so the notify methods still
	 * require init. The installed handler reports, then delegates to the previous default handler.
	 */
	public static void handleUncaughtExceptions(final Context context) throws NoConfigFileException, MultipleConfigFileException, BadConfigFile, BadHelpMode, BadServerAddress {
		final INotifier notifier = new JalvenixNotifier(ConfigurationFactory.fromResources(context));
		final UncaughtExceptionHandler handler =
				new JalvenixUncaughtExceptionHandler(notifier, getCurrentHandler());
		installHandler(handler);
	}

	/**
	 * Never returns null, because JalvenixUncaughtExceptionHandler asserts its delegate is
	 * non-null.
	 */
	private static UncaughtExceptionHandler getCurrentHandler() {
		final UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler == null) {
			return new DefaultUncaughtExceptionHandler();
		} else {
			return handler;
		}
	}

	private static void installHandler(final UncaughtExceptionHandler handler) {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Initialize the Jalvenix library. Calls after the first one have no effect.
	 *
	 * @throws NoConfigFileException
	 * @throws MultipleConfigFileException
	 * @throws BadConfigFile
	 * @throws BadHelpMode
	 * @throws BadServerAddress
	 */
	public static synchronized void init(final Context context) throws NoConfigFileException, MultipleConfigFileException,
			BadConfigFile, BadHelpMode, BadServerAddress {
		// Later calls are ignored even when given a different context, so the first configuration
		// stays in effect.
		if (!initialized) {
			IConfiguration config = ConfigurationFactory.fromResources(context);
			notifier = new JalvenixNotifier(config);
			initialized = true;
		}
	}

	/**
	 * Notify an error to the Jalvenix server.
	 *
	 * @param message   the error message
	 * @param throwable the <code>Throwable</code> instance to be logged
	 * @return API response
	 * @throws NotifierException if there is an error on the sending side
	 */
	public static IResponse notify(final String message, final Throwable throwable) throws NotifierException {
		// Calling before init fails with IllegalStateException instead of dereferencing a null
		// notifier.
		if (!initialized) throw new IllegalStateException("Jalvenix not initialized");
		return notifier.notify(message, throwable);
	}

	/**
	 * Same as the two-argument form, but the report carries the given timestamp.
	 */
	public static IResponse notify(final String message, final Throwable throwable, final Date timestamp) throws NotifierException {
		if (!initialized) throw new IllegalStateException("Jalvenix not initialized");
		return notifier.notify(message, throwable, timestamp);
	}

	/**
	 * Notify an error to the Jalvenix server.
	 *
	 * @param message        the error message
	 * @param throwableProxy <code>ThrowableProxy</code> instance to be logged
	 * @return API response
	 * @throws NotifierException if there is an error on the sending side
	 */
	public static IResponse notify(final String message, ThrowableProxy throwableProxy) throws NotifierException {
		if (!initialized) throw new IllegalStateException("Jalvenix not initialized");
		return notifier.notify(message, throwableProxy);
	}

	public static IResponse notify(final String message, ThrowableProxy throwableProxy, final Date timestamp) throws NotifierException {
		if (!initialized) throw new IllegalStateException("Jalvenix not initialized");
		return notifier.notify(message, throwableProxy, timestamp);
	}
}
