/*
 * Runs the Android configuration, notify and crash paths under Robolectric against a RecorderStub.
 * Before each test the app's meta-data bundle gets only the app key and the stub's URL, so every
 * other setting must come from the ConfigurationFactory defaults. The stub is stopped after each
 * test, and the crash test swaps the process-wide default handler and restores it in finally.
 */
package com.jalvenix.notifier.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalvenix.notifier.core.IConfiguration;
import com.jalvenix.notifier.core.IResponse;
import com.jalvenix.notifier.core.exceptions.BadAppKey;
import com.jalvenix.stubs.RecorderStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7, 8 and 9, with the meta-data given as an app's manifest would give it.
 */
@RunWith(RobolectricTestRunner.class)
public class JalvenixTest {
	private static final String KEY = "8a6b1b8e-4f0e-4c2c-9d1e-5b7f3a2c1d0e";

	private RecorderStub recorder;
	private Context context;
	private Bundle metaData;

	@Before
	public void start() throws Exception {
		recorder = new RecorderStub(0);
		context = RuntimeEnvironment.getApplication();
		metaData = new Bundle();
		metaData.putString(ConfigurationFactory.K_APP_KEY, KEY);
		metaData.putString(ConfigurationFactory.K_RECORDER_URL, recorder.getURL());
		// The bundle goes on the package's ApplicationInfo, where fromResources reads it with
		// GET_META_DATA, and the tests later change this same Bundle.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData = metaData;
	}

	@After
	public void stop() {
		recorder.stop();
	}

	@Test
	public void absentKeysKeepTheirDefaults() {
		IConfiguration config = ConfigurationFactory.fromResources(context);
		assertEquals(KEY, config.getAppKey().toString());
		assertEquals(recorder.getURL(), config.getRecorderURL().toString());
		assertNull(config.getVersion());
		assertNull(config.getDeveloperKey());
		assertEquals(ConfigurationFactory.DEF_UI_URL, config.getUIURL().toString());
		// The bundle has no debug key and Bundle.getBoolean gives false for it, so debug is off.
		assertFalse(config.getDebug());
		assertEquals(0, config.getHelpMode());

		// Not a UUID, so the next fromResources call fails in parseAppKey.
		metaData.putString(ConfigurationFactory.K_APP_KEY, "my-app");
		assertThrows(BadAppKey.class, () -> ConfigurationFactory.fromResources(context));
	}

	@Test
	public void notifyAfterInitReturnsTheBugURL() {
		// The test expects notify before init to throw IllegalStateException.
		assertThrows(IllegalStateException.class, () -> Jalvenix.notify("too early", new RuntimeException()));
		Jalvenix.init(context);
		IResponse response = Jalvenix.notify("caught", new RuntimeException("failed", new IllegalStateException()));
		assertTrue(response.getBugURL(), response.getBugURL().matches("http://beta\\.jalvenix\\.io/bugs/\\w+"));
		assertEquals("", response.getSolutionURL());
		assertEquals("caught", recorder.getReports().get(0).get("message").getAsString());
	}

	@Test
	public void aCrashIsReportedBeforeItIsPassedOn() throws Exception {
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		AtomicReference<Throwable> previous = new AtomicReference<>();
		AtomicReference<String> loggedBefore = new AtomicReference<>();
		RuntimeException crash = new RuntimeException("crash");
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
				previous.set(e);
				// Logs are read inside the previous handler, so they show only what was logged
				// before the crash was passed on.
				loggedBefore.set(logLine(Log.INFO) + " / " + logLine(Log.ERROR));
			});
			Jalvenix.handleUncaughtExceptions(context);
			crash(crash);
			assertSame(crash, previous.get());
			assertEquals(1, recorder.getReports().size());
			assertTrue(loggedBefore.get(), loggedBefore.get().startsWith("BugURL: http://beta.jalvenix.io/bugs/"));

			// With the stub stopped, the send fails before any status arrives, so the test expects
			// the failure to be logged with code -1, the NO_ANSWER value.
			recorder.stop();
			previous.set(null);
			crash(crash);
			assertSame(crash, previous.get());
			// logLine returns the first entry of a level, so the INFO half still holds the earlier
			// BugURL; hence contains rather than startsWith.
			assertTrue(loggedBefore.get(), loggedBefore.get().contains("Failed to record an error to Jalvenix (code -1)"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
	}

	private static void crash(RuntimeException crash) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw crash;
		});
		thread.start();
		// join makes the handler finish before the assertions read what it stored.
		thread.join();
	}

	private static String logLine(int type) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Jalvenix.LOG_TAG)) {
			if (item.type == type) return item.msg;
		}
		return null;
	}
}
