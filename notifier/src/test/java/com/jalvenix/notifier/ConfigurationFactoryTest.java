/*
 * Checks how ConfigurationFactory builds a configuration and which bad value raises which
 * exception. It covers the default sources (a class-path resource with system properties over it),
 * a named file or resource, and an app key plus the user's config file. Each test runs on a copy
 * of the system properties with a fresh temporary user.home, so property changes and user config
 * files don't reach the next test.
 */
package com.jalvenix.notifier;

import com.jalvenix.notifier.core.IConfiguration;
import com.jalvenix.notifier.core.exceptions.BadAppKey;
import com.jalvenix.notifier.core.exceptions.BadDeveloperKey;
import com.jalvenix.notifier.core.exceptions.BadHelpMode;
import com.jalvenix.notifier.core.exceptions.BadQueueCapacity;
import com.jalvenix.notifier.core.exceptions.BadServerAddress;
import com.jalvenix.notifier.core.exceptions.MultipleConfigFileException;
import com.jalvenix.notifier.core.exceptions.NoConfigFileException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class ConfigurationFactoryTest {
    private static final String KEY = "0f8fad5b-d9cb-469f-a165-70867728950e";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Properties saved;

    @Before
    public void isolate() throws Exception {
        // A clone is kept because tests set and clear properties freely; putting the whole set
        // back undoes all of them at once.
        saved = (Properties) System.getProperties().clone();
        // An empty home folder keeps any real .jalvenix/config from supplying a developer key; the
        // null developer key expected in the first test relies on this.
        System.setProperty("user.home", folder.newFolder("home").getPath());
    }

    @After
    public void restore() {
        System.setProperties(saved);
    }

    @Test
    public void fromDefaultReadsTheClassPathResourceAndSystemPropertiesOverrideIt() {
        // Only the version is set as a property. The other expected values come from the
        // class-path resource, and 2.0 shows that a property wins over it.
        System.setProperty("jalvenix.version", "2.0");
        IConfiguration config = ConfigurationFactory.fromDefault();
        assertEquals(UUID.fromString("6c1e0f4a-2b7d-4f7e-9a53-0d2c8e1b7a41"), config.getAppKey());
        assertEquals("2.0", config.getVersion());
        assertEquals("https://jalvenix.io/rest/search", config.getRecorderURL().toString());
        assertEquals(256, config.getQueueCapacity());
        assertNull(config.getDeveloperKey());
    }

    @Test
    public void fromDefaultTakesTheNamedFileOrResourceButNotBoth() throws Exception {
        File file = folder.newFile("app.properties");
        Files.write(file.toPath(), ("jalvenix.key=" + KEY + "\njalvenix.help=2\n").getBytes());
        // With a file named, its key and help mode are used. Naming a resource as well is rejected
        // rather than letting either one win.
        System.setProperty("jalvenix.config.file", file.getPath());
        IConfiguration config = ConfigurationFactory.fromDefault();
        assertEquals(UUID.fromString(KEY), config.getAppKey());
        assertEquals(2, config.getHelpMode());

        System.setProperty("jalvenix.config.resource", "jalvenix.properties");
        assertThrows(MultipleConfigFileException.class, ConfigurationFactory::fromDefault);
    }

    @Test
    public void resourcesMustExistOnceAndFilesMustExist() {
        // A missing resource and a missing file both raise NoConfigFileException. A resource found
        // more than once raises MultipleConfigFileException instead.
        assertThrows(NoConfigFileException.class, () -> ConfigurationFactory.fromPropertyResource("none.properties"));
        // Every jar on the class path has a manifest.
        assertThrows(MultipleConfigFileException.class, () -> ConfigurationFactory.fromPropertyResource("META-INF/MANIFEST.MF"));
        assertThrows(NoConfigFileException.class, () -> ConfigurationFactory.fromPropertyFile(folder.getRoot() + "/none"));
    }

    @Test
    public void theDeveloperKeyComesFromTheUserConfigFile() throws Exception {
        // This is the user.home that isolate pointed at a temporary folder, so writing here
        // touches no real config.
        File dir = new File(System.getProperty("user.home"), ".jalvenix");
        dir.mkdirs();
        UUID developerKey = UUID.randomUUID();
        Files.write(new File(dir, "config").toPath(), ("jalvenix.developer.key=" + developerKey).getBytes());
        assertEquals(developerKey, ConfigurationFactory.fromAppKey(KEY).getDeveloperKey());

        // The same file now holds a value that isn't a UUID, and fromAppKey fails instead of
        // skipping the developer key.
        Files.write(new File(dir, "config").toPath(), "jalvenix.developer.key=mine".getBytes());
        assertThrows(BadDeveloperKey.class, () -> ConfigurationFactory.fromAppKey(KEY));
    }

    @Test
    public void badValuesAreRejected() {
        // Empty properties carry no app key at all; a key that doesn't parse as a UUID fails the
        // same way.
        assertThrows(BadAppKey.class, () -> ConfigurationFactory.fromProperties(new Properties()));
        assertThrows(BadAppKey.class, () -> ConfigurationFactory.fromAppKey("not-a-key"));
        // The three addresses fail for different reasons: a space, no scheme, an unknown scheme.
        // Each address is the assertion message, so a failure names it.
        for (String address : new String[]{"http://a b", "recorder.local", "nope://host"}) {
            System.setProperty("jalvenix.server", address);
            assertThrows(address, BadServerAddress.class, () -> ConfigurationFactory.fromAppKey(KEY));
        }
        // Each property is cleared before the next one is set, so each check fails on a single bad
        // value.
        System.clearProperty("jalvenix.server");
        System.setProperty("jalvenix.help", "some");
        assertThrows(BadHelpMode.class, () -> ConfigurationFactory.fromAppKey(KEY));
        System.clearProperty("jalvenix.help");
        System.setProperty("jalvenix.queue.capacity", "many");
        assertThrows(BadQueueCapacity.class, () -> ConfigurationFactory.fromAppKey(KEY));
    }
}
