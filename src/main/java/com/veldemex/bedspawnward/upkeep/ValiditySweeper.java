package com.veldemex.bedspawnward.upkeep;

import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.home.HomeView;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Keeps every home's liveness in step with its bed, working on the server tick.
 * <p>
 * Each tick it first runs the checks queued since the last tick, then checks a
 * few homes per dimension in turn.
 */
public final class ValiditySweeper
{
    /** Homes checked per dimension per tick by the regular sweep. */
    static final int CHECKS_PER_TICK = 4;
    /**
     * Queued checks allowed per tick. Further calls in the same tick are dropped; the overflow is
     * logged once until reset.
     */
    static final int PENDING_CAPACITY = 64;

    /** What a log line says found the change, chosen by the caller. */
    static final String FOUND_BY_SWEEP = "the sweep";
    static final String FOUND_BY_BREAK = "the check after a player broke a bed";
    static final String FOUND_BY_NEW_BED = "the check of a newly set respawn point";

    /**
     * Parallel arrays, valid only below pendingCount. Their fixed size means queuing allocates
     * nothing.
     */
    private final int[] pendingDimension = new int[PENDING_CAPACITY];
    private final int[] pendingX = new int[PENDING_CAPACITY];
    private final int[] pendingY = new int[PENDING_CAPACITY];
    private final int[] pendingZ = new int[PENDING_CAPACITY];
    /** Parallel to the four arrays above, and counted by pendingCount with them. */
    private final String[] pendingFoundBy = new String[PENDING_CAPACITY];
    private int pendingCount;

    private final GameBedReader gameReader = new GameBedReader();
    /**
     * Shared by tick failures and read failures, so one log line covers both until reset.
     */
    private boolean failureLogged;
    private boolean overflowLogged;

    @SubscribeEvent(priority = EventPriority.LOW)
    public void onServerTick(TickEvent.ServerTickEvent event)
    {
        // Work is done once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END)
        {
            return;
        }
        WardService service = WardService.current();
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        // The queue is cleared even when nothing runs, so stale spots never carry into a later
        // tick or world.
        if (service == null || server == null)
        {
            finishTick();
            return;
        }
        try
        {
            WorldServer[] worlds = server.field_71305_c;
            for (int i = 0; i < worlds.length; i++)
            {
                // The reader is pointed at each world before its pass. It is cleared in finally so
                // no world is held between ticks.
                gameReader.world = worlds[i];
                tickDimension(service, worlds[i].field_73011_w.getDimension(), gameReader);
            }
        }
        catch (RuntimeException failure)
        {
            // A failure skips the remaining dimensions for this tick. Their queued spots are then
            // cleared and left to the regular sweep.
            reportOnce(failure);
        }
        finally
        {
            gameReader.world = null;
            finishTick();
        }
    }

    /** Queues a check of a newly set respawn point on the server side. */
    @SubscribeEvent
    public void onSpawnSet(PlayerSetSpawnEvent event)
    {
        EntityPlayer player = event.getEntityPlayer();
        BlockPos pos = event.getNewSpawn();
        // A null new spawn point is ignored.
        if (pos == null || player.field_70170_p.field_72995_K)
        {
            return;
        }
        checkSoon(player.field_71093_bK, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
            FOUND_BY_NEW_BED);
    }

    /**
     * Queues a single spot for checking on the next tick. The queue is capped;
     * anything beyond it is left to the regular sweep.
     */
    public void checkSoon(int dimension, int x, int y, int z, String foundBy)
    {
        // Checked before writing. With capacity 64, the 65th call in a tick is dropped.
        if (pendingCount == PENDING_CAPACITY)
        {
            if (!overflowLogged)
            {
                overflowLogged = true;
                WardLog.transition("more than {} bed checks were queued in one tick; the sweep finds the rest", PENDING_CAPACITY);
            }
            return;
        }
        pendingDimension[pendingCount] = dimension;
        pendingX[pendingCount] = x;
        pendingY[pendingCount] = y;
        pendingZ[pendingCount] = z;
        pendingFoundBy[pendingCount] = foundBy;
        pendingCount++;
    }

    void tickDimension(WardService service, int dimension, BedReader reader)
    {
        // Each queued spot is matched against every dimension pass by dimension alone. A spot
        // whose dimension has no world in this tick is dropped by finishTick.
        for (int i = 0; i < pendingCount; i++)
        {
            if (pendingDimension[i] != dimension)
            {
                continue;
            }
            // The home is looked up again at check time. A spot that no longer holds an anchor is
            // skipped.
            HomeView home = service.homeAt(dimension, pendingX[i], pendingY[i], pendingZ[i]);
            if (home != null)
            {
                apply(service, dimension, home.id(), look(reader, pendingX[i], pendingY[i], pendingZ[i]), pendingFoundBy[i]);
            }
        }
        // With 2 homes the budget is 2; with 10 homes it is 4.
        int budget = Math.min(CHECKS_PER_TICK, service.homeCount(dimension));
        for (int i = 0; i < budget; i++)
        {
            HomeView home = service.nextHomeToCheck(dimension);
            if (home == null)
            {
                // A null ends this dimension's sweep for the tick early.
                return;
            }
            WardPos anchor = home.anchor();
            apply(service, dimension, home.id(), look(reader, anchor.x(), anchor.y(), anchor.z()), FOUND_BY_SWEEP);
        }
    }

    void finishTick()
    {
        // Empties the queue and drops the label references it held.
        for (int i = 0; i < pendingCount; i++)
        {
            // Only the used slots are cleared; the rest are already null.
            pendingFoundBy[i] = null;
        }
        pendingCount = 0;
    }

    /** Forgets queued work and re-arms both diagnostics. */
    public void reset()
    {
        finishTick();
        failureLogged = false;
        overflowLogged = false;
    }

    /**
     * A throwing reader becomes UNREADABLE, so one bad spot does not stop the checks after it.
     */
    private BedReader.Result look(BedReader reader, int x, int y, int z)
    {
        try
        {
            return reader.read(x, y, z);
        }
        catch (RuntimeException failure)
        {
            // A failed read decides nothing; the spot is treated as unreadable.
            reportOnce(failure);
            return BedReader.Result.UNREADABLE;
        }
    }

    private static void apply(WardService service, int dimension, UUID homeId, BedReader.Result result, String foundBy)
    {
        // UNREADABLE falls through both branches and changes nothing until a later read decides.
        if (result == BedReader.Result.USABLE)
        {
            service.bedRestored(dimension, homeId, foundBy);
        }
        else if (result == BedReader.Result.NOT_USABLE)
        {
            service.bedInvalidated(dimension, homeId, foundBy);
        }
    }

    private void reportOnce(RuntimeException failure)
    {
        if (!failureLogged)
        {
            failureLogged = true;
            WardLog.error("A bed validity check failed and was skipped. It is retried; this is reported once per world.", failure);
        }
    }
}
