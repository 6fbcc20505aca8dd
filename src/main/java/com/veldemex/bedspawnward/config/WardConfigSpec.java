package com.veldemex.bedspawnward.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The full specification of every configurable value: defaults and bounds.
 *
 * <p>Every bounded value is clamped to its range when it is applied. The
 * lower bound is 0; {@code residenceMinutes=0} establishes a home on the
 * first eligible tick.
 *
 * <p>This class is pure Java so the bounds can be tested without starting
 * Forge's configuration machinery.
 */
public final class WardConfigSpec {

    /** 7 days, in minutes. */
    public static final int MAX_MINUTES = 60 * 24 * 7;

    /** Largest radius accepted, in blocks. */
    public static final int MAX_RADIUS = 512;

    /** A numeric setting with inclusive bounds and a shipped default. */
    public static final class IntKey {
        private final String name;
        private final int defaultValue;
        private final int min;
        private final int max;

        IntKey(final String name, final int defaultValue, final int min, final int max) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public String name() {
            return name;
        }

        public int defaultValue() {
            return defaultValue;
        }

        public int min() {
            return min;
        }

        public int max() {
            return max;
        }

        /** The value pulled inside the range. */
        public int clamp(final int value) {
            // Bounds are inclusive: with 0 to 512, -5 gives 0, 600 gives 512, and 512 stays.
            if (value < min) {
                return min;
            }
            if (value > max) {
                return max;
            }
            return value;
        }
    }

    /** A switch with a shipped default. */
    public static final class BoolKey {
        private final String name;
        private final boolean defaultValue;

        BoolKey(final String name, final boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public String name() {
            return name;
        }

        public boolean defaultValue() {
            return defaultValue;
        }
    }

    /** A list setting, with its element type and shipped default entries. */
    public static final class ListKey {
        private final String name;
        private final Class<?> elementType;
        private final String[] defaultEntries;

        ListKey(final String name, final Class<?> elementType, final String... defaultEntries) {
            this.name = name;
            this.elementType = elementType;
            // Copied so a caller's array cannot change the defaults after construction.
            this.defaultEntries = defaultEntries.clone();
        }

        public String name() {
            return name;
        }

        /** A copy of the shipped default's entries. */
        public String[] defaultEntries() {
            // Returns a copy so callers, such as the blockedEntities field, cannot edit the stored
            // defaults.
            return defaultEntries.clone();
        }

        /**
         * The default as semicolon-separated text, or "empty" when there are
         * no default entries.
         */
        public String csvDefault() {
            // "empty" is what is shown for a key with no default entries, such as the two lists
            // below.
            if (defaultEntries.length == 0) {
                return "empty";
            }
            final StringBuilder joined = new StringBuilder();
            for (int i = 0; i < defaultEntries.length; i++) {
                // Semicolons between entries, none trailing:
                // "mod_lavacow:zombiemushroom;mod_lavacow:mimic".
                joined.append(i == 0 ? "" : ";").append(defaultEntries[i]);
            }
            return joined.toString();
        }

        public Class<?> elementType() {
            return elementType;
        }

        /** The Forge type (int[] or String[]). */
        public String csvType() {
            // int.class gives "int[]", String.class gives "String[]".
            final String element = elementType == int.class ? "int" : elementType.getSimpleName();
            return element + "[]";
        }
    }

    /**
     * Default 90 minutes, within 0 to 10080 (60 × 24 × 7).
     */
    public static final IntKey RESIDENCE_MINUTES =
        new IntKey("residenceMinutes", 90, 0, MAX_MINUTES);
    public static final IntKey RESIDENCE_RADIUS =
        new IntKey("residenceRadius", 96, 0, MAX_RADIUS);
    public static final IntKey BED_PROTECTION_RADIUS =
        new IntKey("bedProtectionRadius", 128, 0, MAX_RADIUS);
    public static final IntKey LANTERN_PROTECTION_RADIUS =
        new IntKey("lanternProtectionRadius", 32, 0, MAX_RADIUS);
    public static final IntKey RELOCATION_TOLERANCE =
        new IntKey("relocationTolerance", 96, 0, MAX_RADIUS);

    /**
     * No default entries, which means every dimension is allowed.
     */
    public static final ListKey ENABLED_DIMENSIONS = new ListKey("enabledDimensions", int.class);
    public static final ListKey ALLOWED_ENTITIES = new ListKey("allowedEntities", String.class);
    public static final ListKey BLOCKED_ENTITIES = new ListKey("blockedEntities", String.class,
        // Undead Rising files these as animals although they attack.
        "mod_lavacow:zombiemushroom", "mod_lavacow:mimic");

    public static final BoolKey ESTABLISHMENT_MESSAGE_ENABLED =
        new BoolKey("establishmentMessageEnabled", true);
    public static final BoolKey ALLOW_STATE_COMMANDS = new BoolKey("allowStateCommands", false);
    public static final BoolKey DEBUG_LOGGING = new BoolKey("debugLogging", false);

    private static final List<IntKey> INT_KEYS;
    private static final List<BoolKey> BOOL_KEYS;
    private static final List<ListKey> LIST_KEYS;

    static {
        // Placed after the key fields, which are initialised in textual order; moving it above
        // them would fill these lists with nulls.
        INT_KEYS = Collections.unmodifiableList(Arrays.asList(
            RESIDENCE_MINUTES,
            RESIDENCE_RADIUS,
            BED_PROTECTION_RADIUS,
            LANTERN_PROTECTION_RADIUS,
            RELOCATION_TOLERANCE));
        BOOL_KEYS = Collections.unmodifiableList(Arrays.asList(
            ESTABLISHMENT_MESSAGE_ENABLED,
            ALLOW_STATE_COMMANDS,
            DEBUG_LOGGING));
        LIST_KEYS = Collections.unmodifiableList(Arrays.asList(
            ENABLED_DIMENSIONS,
            ALLOWED_ENTITIES,
            BLOCKED_ENTITIES));
    }

    public static List<IntKey> intKeys() {
        return INT_KEYS;
    }

    public static List<BoolKey> boolKeys() {
        return BOOL_KEYS;
    }

    public static List<ListKey> listKeys() {
        return LIST_KEYS;
    }

    private WardConfigSpec() {
    }
}
