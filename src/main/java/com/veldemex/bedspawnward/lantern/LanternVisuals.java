package com.veldemex.bedspawnward.lantern;

import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Keeps Ward Lantern blocks lit or dark as the ward service has them.
 *
 * <p>At the end of every server tick, each dimension's lantern updates are checked against the
 * world:</p>
 * <ul><li>A lantern that stands there is shown lit or dark as the service says.</li>
 * <li>A lantern that no longer stands there has its node dropped, at most
 *   {@link #DROPS_PER_TICK} per tick; the rest are retried on the next tick.</li>
 * <li>A lantern whose area cannot be read is parked and retried when an area of its
 *   dimension loads.</li></ul>
 */
public final class LanternVisuals {

    /** Waiting lanterns retried each tick, at most. */
    static final int RETRIES_PER_TICK = 16;

    /** Nodes a tick may drop, at most. */
    static final int DROPS_PER_TICK = 8;

    private final PendingCorrections pending = new PendingCorrections();
    private final GameLanternBlocks gameBlocks = new GameLanternBlocks();
    /**
     * Cleared only by reset, so at most one error is logged per world.
     */
    private boolean failureLogged;

    /**
     * LOWEST priority runs this after other handlers of the same event, and only the END phase is
     * used.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        WardService service = WardService.current();
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // Without both, no updates are taken from the service this tick.
        if (service == null || server == null) {
            return;
        }
        for (WorldServer world : server.field_71305_c) {
            // One GameLanternBlocks is shared by all dimensions. The finally block clears its
            // world so a stale world is never kept after the loop or after an exception.
            gameBlocks.world = world;
            try {
                tickDimension(gameBlocks, service, world.field_73011_w.getDimension());
            } finally {
                gameBlocks.world = null;
            }
        }
    }

    @SubscribeEvent
    public void onChunkLoad(ChunkEvent.Load event) {
        // Only schedules retries; no lantern is changed from here.
        World world = event.getWorld();
        // Client worlds are ignored; only server dimensions have parked lanterns.
        if (world != null && !world.field_72995_K) {
            areaLoaded(world.field_73011_w.getDimension());
        }
    }

    /**
     * An area of this dimension has loaded: its parked lanterns are retried by the tick loop.
     */
    void areaLoaded(int dimension) {
        // Everything parked becomes due, but the tick loop takes at most RETRIES_PER_TICK (16) per
        // tick. For example, 40 parked lanterns take three ticks.
        pending.retryAll(dimension);
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        World world = event.getWorld();
        if (world != null && !world.field_72995_K) {
            dimensionUnloaded(world.field_73011_w.getDimension());
        }
    }

    /** The dimension's world is gone: its parked lanterns are forgotten. */
    void dimensionUnloaded(int dimension) {
        pending.forget(dimension);
    }

    /**
     * One dimension's cycle: the service's lantern updates first, then the parked lanterns
     * that are due.
     */
    void tickDimension(LanternBlocks blocks, WardService service, int dimension) {
        // The drop budget is counted per dimension per tick and is shared by updates and retries.
        // If updates use all 8 drops, every missing retried lantern is DEFERRED.
        int drops = 0;
        boolean deferred = false;
        // Fresh updates are judged before the parked ones, so they use the drop budget first.
        List<WardPos> updates = service.takeLanternUpdates(dimension);
        for (int i = 0; i < updates.size(); i++) {
            Outcome outcome = settle(blocks, service, dimension, updates.get(i), false, drops < DROPS_PER_TICK);
            drops += outcome == Outcome.DROPPED ? 1 : 0;
            deferred |= outcome == Outcome.DEFERRED;
        }
        List<WardPos> retries = pending.takeDue(dimension, RETRIES_PER_TICK);
        for (int i = 0; i < retries.size(); i++) {
            Outcome outcome = settle(blocks, service, dimension, retries.get(i), true, drops < DROPS_PER_TICK);
            drops += outcome == Outcome.DROPPED ? 1 : 0;
            deferred |= outcome == Outcome.DEFERRED;
        }
        // Lanterns deferred by the drop limit must not wait for an area to load.
        if (deferred) {
            // This marks every parked lantern of the dimension due, including those waiting on an
            // unreadable area. Any that are still unreadable come back WAITING and are parked
            // again.
            pending.retryAll(dimension);
        }
    }

    /**
     * Forget everything, so one world's parked lanterns are not handed to the next: every
     * entry is keyed by dimension id alone.
     */
    public void reset() {
        pending.clear();
        failureLogged = false;
    }

    /** What judging a lantern came to. */
    enum Outcome {
        /** The lantern stands and is shown as the ward says. */
        SHOWN,
        /** No lantern stands there and the service had no node to drop. */
        GONE,
        /** The area cannot be read; retried when an area loads. */
        WAITING,
        /** No lantern stands there; its node was dropped. */
        DROPPED,
        /** No lantern stands there, but this tick may drop no more; retried next tick. */
        DEFERRED
    }

    private Outcome settle(LanternBlocks blocks, WardService service, int dimension, WardPos lantern, boolean waiting,
            boolean mayDrop) {
        Outcome outcome;
        try {
            // Any RuntimeException, whether from the world or the service, is treated as WAITING.
            // The lantern is then parked until an area loads.
            outcome = show(blocks, service, dimension, lantern, mayDrop);
        } catch (RuntimeException failure) {
            // A failure leaves the lantern waiting for another try.
            outcome = Outcome.WAITING;
            reportOnce(failure);
        }
        // SHOWN, GONE and DROPPED are final. A retried lantern has already left the parked set, so
        // it is not seen again unless the service reports it anew.
        if (outcome != Outcome.WAITING && outcome != Outcome.DEFERRED) {
            if (waiting && outcome == Outcome.SHOWN) {
                WardLog.transition("the waiting Ward Lantern at {} in dimension {} was shown as the ward has it",
                        lantern, dimension);
            }
            return outcome;
        }
        // Parking is attempted for both WAITING and DEFERRED. The line is logged only the first
        // time a fresh update starts waiting, never for a retry or a deferral.
        if (pending.add(dimension, lantern) && !waiting && outcome == Outcome.WAITING) {
            WardLog.transition(
                    "the Ward Lantern at {} in dimension {} cannot be shown yet and waits for its area to load",
                    lantern, dimension);
        }
        return outcome;
    }

    /** Judges one lantern against the world and corrects its look or drops its node. */
    static Outcome show(LanternBlocks blocks, WardService service, int dimension, WardPos lantern, boolean mayDrop) {
        // Unreadable is checked first, so a lantern is never judged missing while its area cannot
        // be read.
        LanternBlocks.Look look = blocks.look(lantern.x(), lantern.y(), lantern.z());
        if (look == LanternBlocks.Look.UNWRITABLE) {
            return Outcome.WAITING;
        }
        if (look == LanternBlocks.Look.NO_LANTERN) {
            if (!mayDrop) {
                return Outcome.DEFERRED;
            }
            // A false result means the service had no node here. It yields GONE, which neither
            // logs nor counts against the drop budget.
            if (!service.lanternBroken(dimension, lantern.x(), lantern.y() , lantern.z())) {
                return Outcome.GONE;
            }
            WardLog.transition("no Ward Lantern stands at {} in dimension {} any more, so its node was dropped",
                    lantern, dimension);
            return Outcome.DROPPED;
        }
        boolean active = service.isLanternActive(dimension, lantern.x(), lantern.y(), lantern.z());
        // The block is only written when its look differs, so a lantern that already matches gets
        // no block update.
        if (active != (look == LanternBlocks.Look.LIT)) {
            blocks.setActive(lantern.x(), lantern.y(), lantern.z(), active);
        }
        return Outcome.SHOWN;
    }

    private void reportOnce(RuntimeException failure) {
        if (!failureLogged) {
            failureLogged = true;
            WardLog.error("Showing a Ward Lantern lit or dark failed. Protection is unaffected; "
                    + "the lantern keeps its old look for now. This is reported once per world.", failure);
        }
    }
}
