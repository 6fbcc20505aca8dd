package com.veldemex.bedspawnward;

import com.veldemex.bedspawnward.command.WardCommand;
import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.lantern.LanternVisuals;
import com.veldemex.bedspawnward.persist.WorldStorageEvents;
import com.veldemex.bedspawnward.residence.ResidenceTicker;
import com.veldemex.bedspawnward.spawn.HostileClassifier;
import com.veldemex.bedspawnward.spawn.SpawnGate;
import com.veldemex.bedspawnward.upkeep.BedBreakWatcher;
import com.veldemex.bedspawnward.upkeep.ValiditySweeper;
import com.veldemex.bedspawnward.ward.WardService;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;

/**
 * Entry point for Bed Spawn Ward.
 *
 * The residence ticker, validity sweeper and lantern visuals are constructed once with the
 * mod instance and registered on the Forge event bus during pre-initialization.
 */
@Mod(
        modid = Tags.MOD_ID,
        name = Tags.MOD_NAME,
        version = Tags.VERSION,
        acceptedMinecraftVersions = "[1.12.2]",
        dependencies = "required-after:forge@[14.23.5.2847,)")
public class BedSpawnWardMod {

    /**
     * Logs the load, reads the config and registers the event handlers.
     */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        WardLog.info("{} {} loading", Tags.MOD_NAME, Tags.VERSION);
        // Load the settings before the event handlers go live.
        WardConfig.refresh();
        // Announce at startup when state-transition logging is on.
        WardLog.transition("Debug logging is on, so state transitions will be logged");
        // SpawnGate is reset through a static call, so no reference to this instance is kept.
        MinecraftForge.EVENT_BUS.register(new SpawnGate());
        MinecraftForge.EVENT_BUS.register(new WorldStorageEvents());
        MinecraftForge.EVENT_BUS.register(residenceTicker);
        MinecraftForge.EVENT_BUS.register(validitySweeper);
        // The bed-break watcher shares the sweeper.
        MinecraftForge.EVENT_BUS.register(new BedBreakWatcher(validitySweeper));
        MinecraftForge.EVENT_BUS.register(lanternVisuals);
    }

    /**
     * Field initializers run when the mod instance is built, before any event handler, so these
     * exist by the time preInit registers them. shutDown resets these same instances.
     */
    private final ResidenceTicker residenceTicker = new ResidenceTicker();
    private final ValiditySweeper validitySweeper = new ValiditySweeper();
    private final LanternVisuals lanternVisuals = new LanternVisuals();

    /**
     * Rebuilds the hostile classifier when the config changes.
     */
    private final Runnable classifierListener = new Runnable() {
        @Override
        public void run() {
            HostileClassifier.rebuild();
        }
    };

    /**
     * Starts the ward service before the server starts.
     */
    @Mod.EventHandler
    public void serverAboutToStart(FMLServerAboutToStartEvent event) {
        // Runs before the worlds load, so WardService.current() is set before any lantern is
        // placed.
        WardService.start();
    }

    /**
     * Builds the classifier ruleset, hooks its rebuild to config changes and registers the
     * /bedspawnward command.
     */
    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // Built here rather than in preInit, so every server session starts from a fresh ruleset
        // after shutDown's reset.
        HostileClassifier.rebuild();
        // Passes the held field, not a new Runnable, so removeChangeListener in shutDown gets the
        // very object added here.
        WardConfig.onChanged(classifierListener);
        event.registerServerCommand(new WardCommand());
    }

    /**
     * Tears the runtime state down at the end of the run, so nothing carries over into the
     * next server session in the same JVM. Runs at both server-stopping and server-stopped.
     */
    @Mod.EventHandler
    public void serverStopping(FMLServerStoppingEvent event) {
        shutDown();
    }

    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        shutDown();
    }

    /**
     * Runs twice per stop, so every step must be harmless on state that is already torn down.
     */
    private void shutDown() {
        // Unhooked first, so a config change during teardown cannot rebuild the classifier after
        // its reset.
        WardConfig.removeChangeListener(classifierListener);
        WardService.stop();
        HostileClassifier.reset();
        SpawnGate.reset();
        residenceTicker.reset();
        validitySweeper.reset();
        lanternVisuals.reset();
    }
}
