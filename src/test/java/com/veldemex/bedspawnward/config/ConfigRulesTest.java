/*
 * Tests config rules without a real file: applying values from an in-memory ConfigFile.Source, the
 * note about a missing or unreadable file, and the inclusive bounds of a setting.
 */
package com.veldemex.bedspawnward.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldemex.bedspawnward.TestConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigRulesTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restore() {
        TestConfig.restore();
    }

    /** A file that holds residenceMinutes 20000 and enabledDimensions 0, and nothing else. */
    private static final class Edited implements ConfigFile.Source {
        @Override
        public int getInt(String name, int defaultValue) {
            return name.equals("residenceMinutes") ? 20000 : defaultValue;
        }

        @Override
        public boolean getBoolean(String name, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public int[] getIntList(String name) {
            return new int[] { 0 };
        }

        @Override
        public String[] getStringList(String name, String[] defaultEntries) {
            return defaultEntries;
        }
    }

    @Test
    public void applyingReportsTheChangesThenTheCorrections() {
        // Changes are listed in setting order with the value as read. The one correction carries
        // MAX_MINUTES, and that bound is what WardConfig ends up holding.
        ConfigFile.Applied applied = ConfigFile.applyFrom(new Edited());
        assertEquals(2, applied.changes().size());
        assertEquals("residenceMinutes: 90 -> 20000", applied.changes().get(0));
        assertEquals("enabledDimensions: [] -> [0]", applied.changes().get(1));
        assertEquals(1, applied.corrections().size());
        assertEquals(WardConfigSpec.MAX_MINUTES, applied.corrections().get(0).corrected());
        assertEquals(WardConfigSpec.MAX_MINUTES, WardConfig.residenceMinutes);
        assertArrayEquals(new int[] { 0 }, WardConfig.enabledDimensions);
    }

    @Test
    public void theFileNoteTellsAMissingFileAndOneSetAside() throws Exception {
        File file = folder.newFile("bedspawnward.cfg");
        // A false flag gives the missing-file note.
        assertTrue(ConfigFile.fileNote(file, false, 0L).startsWith("There was no bedspawnward.cfg"));
        // The file on disk is empty; a true flag with a nonzero second number gives the
        // could-not-be-read note.
        assertTrue(ConfigFile.fileNote(file, true, 40L).startsWith("bedspawnward.cfg could not be read."));
        // A zero number gives no note.
        assertNull(ConfigFile.fileNote(file, true, 0L));
        Files.write(file.toPath(), new byte[] { 'x' });
        // Once the file holds a byte, the same call as before gives no note either.
        assertNull(ConfigFile.fileNote(file, true, 40L));
    }

    @Test
    public void boundsAreInclusive() {
        // Values below 0 or above 512 move to the nearer bound; 0 and 512 themselves are kept.
        assertEquals(0, WardConfigSpec.RESIDENCE_RADIUS.clamp(-5));
        assertEquals(512, WardConfigSpec.RESIDENCE_RADIUS.clamp(600));
        assertEquals(512, WardConfigSpec.RESIDENCE_RADIUS.clamp(512));
        assertEquals(0, WardConfigSpec.RESIDENCE_RADIUS.clamp(0));
    }
}
