/*
 * Checks that editing the common config file and reloading changes the value the code reads and
 * logs both reload messages. The file is deleted first so startup writes defaults. The test then
 * reads the default, swaps maxRadiation 1200.0 for 300.0 in the file's text and triggers a reload.
 * A capture appender on the mod's logger collects the formatted messages the assertions search.
 */
package com.bridatro.radioactive;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import standin.Host;

/** R14: a server owner edits radioactive-common.toml; the reloaded value is the one the code reads, and the reload is logged. */
class ConfigReloadTest {

    @Test
    void editedFileIsReadOnReload() throws Exception {
        // Both steps run before Host.start, so the next assertion sees a freshly written default
        // rather than a value left by an earlier run.
        System.setProperty("standin.gameDir", "target/game-config");
        Files.deleteIfExists(Path.of("target/game-config/config/radioactive-common.toml"));
        Host host = Host.start();
        assertEquals(1200.0, RadioactiveCommonConfigs.MAX_RADIATION.get(), "default written");

        List<String> logged = new CopyOnWriteArrayList<>();
        // Keeps each event's formatted message; a copy-on-write list lets appends and the later
        // reads happen without extra locking.
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                logged.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        Logger logger = (Logger) LogManager.getLogger("com.bridatro.radioactive.common.Radioactive");
        logger.addAppender(appender);
        // Setting INFO lets messages logged at INFO or above reach the appender.
        logger.setLevel(Level.INFO);

        Path file = host.gameDir().resolve("config/radioactive-common.toml");
        String toml = Files.readString(file);
        assertTrue(toml.contains("maxRadiation = 1200.0"), toml);
        // A plain text replace, which depends on the exact "maxRadiation = 1200.0" form asserted
        // just above.
        Files.writeString(file, toml.replace("maxRadiation = 1200.0", "maxRadiation = 300.0"));
        host.reloadConfigs();

        assertEquals(300.0, RadioactiveCommonConfigs.MAX_RADIATION.get());
        // After the reload, clampRadiation caps 1000 at the new maximum of 300.
        assertEquals(300f, RadioactiveCommonConfigs.clampRadiation(1000f));
        assertTrue(logged.contains("Radioactive configs reloaded"), logged.toString());
        assertTrue(logged.contains("Radioactive configs reloaded - reinitializing radiation system"), logged.toString());
    }
}
