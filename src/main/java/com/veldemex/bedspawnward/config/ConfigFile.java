package com.veldemex.bedspawnward.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Loader;

/**
 * Moves the values on disk into the live configuration, reporting each change
 * in plain words and then reporting any value the bounds had to correct.
 */
public final class ConfigFile {

    /** Forge's name for this mod's single configuration category. */
    public static final String CATEGORY = "general";

    private ConfigFile() {
    }

    /** What reloading read, what it changed, and what happened to the file. */
    public static final class Applied {
        private final List<String> changes;
        private final List<WardConfig.Correction> corrections;
        private final String fileNote;

        Applied(final List<String> changes, final List<WardConfig.Correction> corrections,
                final String fileNote) {
            // The changes list is exposed read-only; the corrections list is stored as it was
            // passed in.
            this.changes = Collections.unmodifiableList(changes);
            this.corrections = corrections;
            this.fileNote = fileNote;
        }

        /**
         * Set when the file was missing, could not be read, or was set aside
         * and replaced.
         *
         * @return the note, or null when the file was read in place as usual
         */
        public String fileNote() {
            return fileNote;
        }

        public List<String> changes() {
            return changes;
        }

        public List<WardConfig.Correction> corrections() {
            return corrections;
        }

        /**
         * True when the reload changed and corrected nothing and has no note
         * about the file.
         */
        public boolean changedNothing() {
            // A reload that only set a file aside still counts as a change, through its note.
            return changes.isEmpty() && corrections.isEmpty() && fileNote == null;
        }
    }

    /**
     * Reloads every value from disk, returning the changes it applied.
     *
     * <p>Reads the same file Forge maintains at {@link #location()}, through
     * a Forge Configuration opened on that path.
     *
     * <p>When the file cannot even be opened, nothing is changed and the
     * returned note says why.
     *
     * @return what was read and applied; never null
     */
    public static Applied reload() {
        final File location = location();
        // Captured before opening, because opening can create a missing file or replace an
        // unreadable one, which would hide either case if checked afterwards.
        final boolean existed = location.isFile();
        final long sizeBefore = existed ? location.length() : 0L;

        Configuration file;
        try {
            file = new Configuration(location);
        } catch (final RuntimeException unreadable) {
            // Returning here leaves every WardConfig field as it was and runs no listener.
            return new Applied(new ArrayList<>(), Collections.emptyList(),
                location.getName()
                    + " could not be read, and could not be moved aside either, so nothing was changed."
                    + " Another program is probably holding it open. Close it, or repair the file,"
                    + " and run this again. The reason was: " + unreadable);
        }

        // This already applies the bounds and runs the listeners; only its null note is replaced
        // below.
        final Applied applied = applyFrom(new ForgeSource(file));
        // Compared with the state read before opening, to tell whether the
        // file was created or emptied on the way.
        final String fileNote = fileNote(location, existed, sizeBefore);
        return new Applied(applied.changes(), applied.corrections(), fileNote);
    }

    /**
     * The note for a file that was missing, or that was non-empty before the
     * reload and empty after it.
     *
     * @return the note, or null when the file was read in place
     */
    static String fileNote(final File location, final boolean existed,
            final long sizeBefore) {
        if (!existed) {
            return "There was no " + location.getName()
                + ", so an empty one was created. Every shipped default now applies,"
                + " and the full file is written again at the next start.";
        }
        // Only a file that was non-empty before and empty after counts as set aside; a file
        // already empty beforehand gives no note.
        if (sizeBefore > 0L && location.length() == 0L) {
            return location.getName()
                + " could not be read. It was kept beside itself, under the same name"
                + " with a timestamp and \".errored\" added, and an empty one was put"
                + " in its place. Every shipped default now applies."
                + " Repair that file and run this again.";
        }
        return null;
    }

    /** The file Forge uses for this mod, in the config directory. */
    public static File location() {
        // This name matches the file written for @Config on WardConfig, which defaults to the mod
        // id, so reload reads the file the settings screen saves.
        return new File(Loader.instance().getConfigDir(), "bedspawnward.cfg");
    }

    /**
     * Applies values from a source, describing what actually changed.
     *
     * <p>Kept separate from file loading so the diff and the bounds handling
     * can be exercised without touching disk.
     */
    public static Applied applyFrom(final Source source) {
        final List<String> changes = new ArrayList<String>();

        // Every value is read before any field is assigned, so each diff compares against the
        // running value, and a read that throws leaves the config untouched.
        final int residenceMinutes = readInt(source, WardConfigSpec.RESIDENCE_MINUTES,
            WardConfig.residenceMinutes, changes);
        final int residenceRadius = readInt(source, WardConfigSpec.RESIDENCE_RADIUS,
            WardConfig.residenceRadius, changes);
        final int bedProtectionRadius = readInt(source, WardConfigSpec.BED_PROTECTION_RADIUS,
            WardConfig.bedProtectionRadius, changes);
        final int lanternProtectionRadius = readInt(source, WardConfigSpec.LANTERN_PROTECTION_RADIUS,
            WardConfig.lanternProtectionRadius, changes);
        final int relocationTolerance = readInt(source, WardConfigSpec.RELOCATION_TOLERANCE,
            WardConfig.relocationTolerance, changes);

        final boolean establishmentMessageEnabled = readBoolean(source,
            WardConfigSpec.ESTABLISHMENT_MESSAGE_ENABLED, WardConfig.establishmentMessageEnabled, changes);
        final boolean allowStateCommands = readBoolean(source,
            WardConfigSpec.ALLOW_STATE_COMMANDS, WardConfig.allowStateCommands, changes);
        final boolean debugLogging = readBoolean(source,
            WardConfigSpec.DEBUG_LOGGING, WardConfig.debugLogging, changes);

        final int[] enabledDimensions = readIntList(source,
            WardConfigSpec.ENABLED_DIMENSIONS, WardConfig.enabledDimensions, changes);
        final String[] allowedEntities = readStringList(source,
            WardConfigSpec.ALLOWED_ENTITIES, WardConfig.allowedEntities, changes);
        final String[] blockedEntities = readStringList(source,
            WardConfigSpec.BLOCKED_ENTITIES, WardConfig.blockedEntities, changes);

        // Raw values are assigned here and only clamped in refresh, so the changes can list
        // residenceMinutes: 90 -> 20000 while the corrections list it as 10080.
        WardConfig.residenceMinutes = residenceMinutes;
        WardConfig.residenceRadius = residenceRadius;
        WardConfig.bedProtectionRadius = bedProtectionRadius;
        WardConfig.lanternProtectionRadius = lanternProtectionRadius;
        WardConfig.relocationTolerance = relocationTolerance;
        WardConfig.establishmentMessageEnabled = establishmentMessageEnabled;
        WardConfig.allowStateCommands = allowStateCommands;
        WardConfig.debugLogging = debugLogging;
        WardConfig.enabledDimensions = enabledDimensions;
        WardConfig.allowedEntities = allowedEntities;
        WardConfig.blockedEntities = blockedEntities;

        // Bounds are applied before the listeners run, so they see the
        // corrected values.
        return new Applied(changes, WardConfig.refresh(), null);
    }

    private static int readInt(final Source source, final WardConfigSpec.IntKey key,
            final int running, final List<String> changes) {
        // The shipped default is used only when the key is absent from the file; the diff is
        // against the running value, not the default.
        final int read = source.getInt(key.name(), key.defaultValue());
        if (read != running) {
            changes.add(key.name() + ": " + running + " -> " + read);
        }
        return read;
    }

    private static boolean readBoolean(final Source source, final WardConfigSpec.BoolKey key,
            final boolean running, final List<String> changes) {
        final boolean read = source.getBoolean(key.name(), key.defaultValue());
        if (read != running) {
            changes.add(key.name() + ": " + running + " -> " + read);
        }
        return read;
    }

    private static int[] readIntList(final Source source, final WardConfigSpec.ListKey key,
            final int[] running, final List<String> changes) {
        final int[] read = source.getIntList(key.name());
        // Arrays.equals compares content and order, so the same entries reordered still count as a
        // change.
        if (!Arrays.equals(read, running)) {
            changes.add(key.name() + ": " + Arrays.toString(running)
                + " -> " + Arrays.toString(read));
        }
        return read;
    }

    private static String[] readStringList(final Source source, final WardConfigSpec.ListKey key,
            final String[] running, final List<String> changes) {
        final String[] read = source.getStringList(key.name(), key.defaultEntries());
        if (!Arrays.equals(read, running)) {
            changes.add(key.name() + ": " + Arrays.toString(running)
                + " -> " + Arrays.toString(read));
        }
        return read;
    }

    /** Where the reload reads from: the real file, or a test's own values. */
    public interface Source {
        int getInt(String name, int defaultValue);

        boolean getBoolean(String name, boolean defaultValue);

        int[] getIntList(String name);

        String[] getStringList(String name, String[] defaultEntries);
    }

    /**
     * Reads through Forge's Configuration, which creates a key with its
     * default when absent.
     */
    private static final class ForgeSource implements Source {
        private final Configuration file;

        ForgeSource(final Configuration file) {
            this.file = file;
        }

        @Override
        public int getInt(final String name, final int defaultValue) {
            return file.get(CATEGORY, name, defaultValue).getInt();
        }

        @Override
        public boolean getBoolean(final String name, final boolean defaultValue) {
            return file.get(CATEGORY, name, defaultValue).getBoolean();
        }

        @Override
        public int[] getIntList(final String name) {
            // The int list has no default entries, so an absent key is created empty, which means
            // every dimension.
            return file.get(CATEGORY, name, new int[0]).getIntList();
        }

        @Override
        public String[] getStringList(final String name, final String[] defaultEntries) {
            return file.get(CATEGORY, name, defaultEntries).getStringList();
        }
    }
}
