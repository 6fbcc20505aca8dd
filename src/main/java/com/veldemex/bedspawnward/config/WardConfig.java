/*
 * Holds the live settings as public static fields that Forge's config annotation binds to the file
 * and the settings screen, with defaults and ranges taken from WardConfigSpec. Whichever way new
 * values arrive, they pass through applyBounds, which clamps the five integer fields.
 * applyAndPublish then logs each correction and updates the debug switch, and the registered
 * listeners run last. ConfigFile.applyFrom writes every field and then calls refresh. GuiSync
 * instead syncs from the screen, calls applyAndPublish, and runs the listeners either at once or
 * on the server thread. In both paths the listeners never see a value that is out of range.
 */
package com.veldemex.bedspawnward.config;

import com.veldemex.bedspawnward.diagnostics.WardLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The config, and the mechanics for keeping it within bounds.
 *
 * <p>Values are clamped whenever they are applied, whether they came from the
 * settings screen or from a reload of the file, and every correction is
 * logged.
 */
@Config(modid = "bedspawnward")
public final class WardConfig {

    /**
     * Clamped to 0 through MAX_MINUTES, which is 60 * 24 * 7 = 10080. A stored 20000 becomes
     * 10080, and a Correction is logged.
     */
    @Config.Comment({
        "Accumulated time a player must spend living near a bed before that home is established.",
        "Counts only real time with an eligible player present, and never speeds up with more players.",
        "Minutes, 0 to " + WardConfigSpec.MAX_MINUTES + ". 0 establishes a home on the first eligible tick."
    })
    public static int residenceMinutes = WardConfigSpec.RESIDENCE_MINUTES.defaultValue();

    /**
     * Clamped to 0 through 512 by applyBounds, as are the other three radius fields.
     */
    @Config.Comment({
        "How close a player must be to a home's bed for their time to count.",
        "Blocks on each axis, measured as a cube, 0 to " + WardConfigSpec.MAX_RADIUS + "."
    })
    public static int residenceRadius = WardConfigSpec.RESIDENCE_RADIUS.defaultValue();

    @Config.Comment({
        "Size of the area an established home protects from natural hostile spawning.",
        "Blocks on each axis, measured as a cube with inclusive edges, 0 to " + WardConfigSpec.MAX_RADIUS + "."
    })
    public static int bedProtectionRadius = WardConfigSpec.BED_PROTECTION_RADIUS.defaultValue();

    @Config.Comment({
        "Size of the area an active Ward Lantern adds to the protected region.",
        "Blocks on each axis, measured as a cube with inclusive edges, 0 to " + WardConfigSpec.MAX_RADIUS + "."
    })
    public static int lanternProtectionRadius = WardConfigSpec.LANTERN_PROTECTION_RADIUS.defaultValue();

    @Config.Comment({
        "How far a bed may move and still count as the same home, keeping its accumulated time.",
        "Blocks, 0 to " + WardConfigSpec.MAX_RADIUS + "."
    })
    public static int relocationTolerance = WardConfigSpec.RELOCATION_TOLERANCE.defaultValue();

    /**
     * No bounds are applied to this field. A reload replaces the whole array reference, and the
     * empty default matches ENABLED_DIMENSIONS, which has no default entries.
     */
    @Config.Comment({
        "Dimension ids where homes may mature and protect.",
        "Leave empty to allow every dimension in which a bed is a valid respawn point.",
        "Example: 0"
    })
    public static int[] enabledDimensions = new int[0];

    @Config.Comment({
        "Entity ids that are never blocked, even when the game classifies them as hostile.",
        "Takes precedence over blockedEntities.",
        "Example: minecraft:zombie"
    })
    public static String[] allowedEntities = new String[0];

    /**
     * defaultEntries() returns a clone, so writing into this array cannot alter the spec's shipped
     * defaults.
     */
    @Config.Comment({
        "Entity ids that are always blocked, even when the game does not classify them as hostile.",
        "Ships with two creatures Fish's Undead Rising files as animals although they attack.",
        "An id from a mod that is not installed is ignored without a warning.",
        "Example: somemod:angry_cow"
    })
    public static String[] blockedEntities = WardConfigSpec.BLOCKED_ENTITIES.defaultEntries();

    @Config.Comment("Whether a home sends its single message when it becomes established.")
    public static boolean establishmentMessageEnabled =
        WardConfigSpec.ESTABLISHMENT_MESSAGE_ENABLED.defaultValue();

    @Config.Comment({
        "Whether operators may change home state for testing: add residence time, establish, clear.",
        "Reading state does not need this. Leave it off on a server you care about."
    })
    public static boolean allowStateCommands = WardConfigSpec.ALLOW_STATE_COMMANDS.defaultValue();

    @Config.Comment({
        "Whether the mod logs its state transitions and the reason for each one.",
        "Useful when diagnosing why a home did not establish. Off by default."
    })
    public static boolean debugLogging = WardConfigSpec.DEBUG_LOGGING.defaultValue();

    private WardConfig() {
    }

    // region Bounds

    /** What a single value was corrected to and why. */
    public static final class Correction {
        /**
         * Keeping the key, rather than just its name, lets min() and max() report the same range
         * that clamp() used.
         */
        private final WardConfigSpec.IntKey key;
        private final int previous;
        private final int corrected;

        /**
         * Only correct() builds one, and only when the clamped value differs, so previous and
         * corrected are never equal.
         */
        Correction(final WardConfigSpec.IntKey key, final int previous, final int corrected) {
            this.key = key;
            this.previous = previous;
            this.corrected = corrected;
        }

        public String key() {
            return key.name();
        }

        public int min() {
            return key.min();
        }

        public int max() {
            return key.max();
        }

        public int previous() {
            return previous;
        }

        public int corrected() {
            return corrected;
        }
    }

    /**
     * Pulls every numeric value inside its range, returning what was changed.
     *
     * <p>Works only on the five numeric fields, so the bounds are testable
     * without Forge's file machinery running.
     */
    public static List<Correction> applyBounds() {
        // The calls follow the order of WardConfigSpec.intKeys(), so the corrections come back in
        // that order. Each field is reassigned even when its value is already in range.
        final List<Correction> corrections = new ArrayList<Correction>();
        residenceMinutes = correct(WardConfigSpec.RESIDENCE_MINUTES, residenceMinutes, corrections);
        residenceRadius = correct(WardConfigSpec.RESIDENCE_RADIUS, residenceRadius, corrections);
        bedProtectionRadius = correct(WardConfigSpec.BED_PROTECTION_RADIUS, bedProtectionRadius, corrections);
        lanternProtectionRadius = correct(WardConfigSpec.LANTERN_PROTECTION_RADIUS, lanternProtectionRadius, corrections);
        relocationTolerance = correct(WardConfigSpec.RELOCATION_TOLERANCE, relocationTolerance, corrections);
        // Returned read-only, and ConfigFile.Applied stores this list as it is.
        return Collections.unmodifiableList(corrections);
    }

    private static int correct(final WardConfigSpec.IntKey key, final int value,
                               final List<Correction> corrections) {
        // Example: a bedProtectionRadius of -5 becomes 0 and is recorded as (-5, 0). A value of
        // 600 becomes 512, and a value of 40 passes through unrecorded.
        final int clamped = key.clamp(value);
        if (clamped != value) {
            corrections.add(new Correction(key, value, clamped));
        }
        return clamped;
    }

    /**
     * Bounds plus logging of each correction and of the debug switch.
     *
     * @return what was corrected; never null
     */
    public static List<Correction> applyAndPublish() {
        // All five fields are clamped before any warning is written, so the log reports the final
        // values.
        final List<Correction> corrections = applyBounds();
        for (final Correction correction : corrections) {
            WardLog.warn("Config value {} was {}, outside {} to {}. Using {} instead.",
                correction.key(), correction.previous(), correction.min(), correction.max(),
                correction.corrected());
        }
        // debugLogging is not bounded, but it is pushed to WardLog here on every apply, including
        // the settings-screen path, so toggling it takes effect without a restart.
        WardLog.setDebugEnabled(debugLogging);
        return corrections;
    }

    // endregion
    // region Change notification

    private static final List<Runnable> LISTENERS = new CopyOnWriteArrayList<Runnable>();

    /** Registers a reaction to applied changes. */
    public static void onChanged(final Runnable listener) {
        // Rejecting null at registration means notifyListeners never meets a null entry.
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        LISTENERS.add(listener);
    }

    /** Removes a listener registered with {@link #onChanged}. No-op when absent. */
    public static void removeChangeListener(final Runnable listener) {
        // List.remove drops only the first equal entry, so a listener added twice runs twice until
        // it is removed twice.
        LISTENERS.remove(listener);
    }

    /** Runs the change listeners. */
    public static void notifyListeners() {
        // The copy-on-write list iterates over a snapshot, so a listener that adds or removes
        // listeners does not disturb this pass. An exception thrown by a listener is not caught,
        // so it skips the listeners after it.
        for (final Runnable listener : LISTENERS) {
            listener.run();
        }
    }

    /**
     * The whole path for a loaded set of values: bounds, logs, listeners.
     *
     * @return what was corrected
     */
    public static List<Correction> refresh() {
        // Bounds and logging come before notification, so every listener reads clamped fields;
        // ConfigFile.applyFrom depends on this order.
        final List<Correction> corrections = applyAndPublish();
        notifyListeners();
        return corrections;
    }

    // endregion
    // region GUI synchronisation

    /**
     * Receives writes from the in-game settings screen: syncs the fields,
     * applies bounds and notifies the listeners.
     */
    @Mod.EventBusSubscriber(modid = "bedspawnward", value = Side.CLIENT)
    public static final class GuiSync {

        @SubscribeEvent
        public static void onConfigChanged(final ConfigChangedEvent.OnConfigChangedEvent event) {
            // This event fires for every mod's settings screen, and only this mod's ID is handled.
            if (!"bedspawnward".equals(event.getModID())) {
                return;
            }
            // Copies the screen's values into the static fields first; without this step,
            // applyAndPublish would clamp and log the old values.
            ConfigManager.sync("bedspawnward", Config.Type.INSTANCE);
            applyAndPublish();

            // With a running server the listeners run as a task scheduled on
            // the server thread.
            final MinecraftServer server =
                FMLCommonHandler.instance().getMinecraftServerInstance();
            // When there is no server instance, the listeners run immediately on the current
            // thread.
            if (server == null) {
                notifyListeners();
            } else {
                server.func_152344_a(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners();
                    }
                });
            }
        }

        private GuiSync() {
        }
    }

    // endregion
}
