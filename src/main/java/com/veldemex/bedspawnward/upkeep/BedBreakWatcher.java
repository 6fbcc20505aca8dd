package com.veldemex.bedspawnward.upkeep;

import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.ward.WardService;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Notices a player breaking a bed near a home anchor and queues that anchor
 * for a check on the next sweep tick instead of waiting for its turn.
 * <p>
 * This is only a hint: the sweep runs regardless, so nothing depends on this
 * handler seeing every break.
 */
public final class BedBreakWatcher
{
    private final ValiditySweeper sweeper;
    /**
     * Per instance and never re-armed, so only the first failure for this watcher is logged.
     */
    private boolean failureLogged;

    public BedBreakWatcher(ValiditySweeper sweeper)
    {
        this.sweeper = sweeper;
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event)
    {
        World world = event.getWorld();
        if (world.field_72995_K)
        {
            return;
        }
        // With no service there are no homes to queue.
        WardService service = WardService.current();
        if (service == null)
        {
            return;
        }
        IBlockState state = event.getState();
        BlockPos pos = event.getPos();
        try
        {
            // The bed test is the block's own code and may throw, which is why it is guarded.
            if (!state.func_177230_c().isBed(state, world, pos, event.getPlayer()))
            {
                return;
            }
        }
        catch (RuntimeException failure)
        {
            // A block's own bed test threw. The break is left alone and the
            // sweep checks the anchor later.
            if (!failureLogged)
            {
                failureLogged = true;
                WardLog.error(
                    "A block's bed test failed while a player broke it. The break went ahead, and the sweep checks beds instead. This is reported once per session.", failure);
            }
            return;
        }
        bedBroken(service, sweeper, world.field_73011_w.getDimension(), pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /**
     * Queues the broken spot and its four horizontal neighbours, since the
     * anchor may be the other half of the bed.
     */
    static void bedBroken(WardService service, ValiditySweeper sweeper, int dimension, int x, int y, int z)
    {
        // A break at (10, 64, 20) looks at (10, 64, 20), (11, 64, 20), (9, 64, 20), (10, 64, 21)
        // and (10, 64, 19). Diagonal spots and other heights are not looked at.
        queueIfAnchor(service, sweeper, dimension, x, y, z);
        queueIfAnchor(service, sweeper, dimension, x + 1, y, z);
        queueIfAnchor(service, sweeper, dimension, x - 1, y, z);
        queueIfAnchor(service, sweeper, dimension, x, y, z + 1);
        queueIfAnchor(service, sweeper, dimension, x, y, z - 1);
    }

    private static void queueIfAnchor(WardService service, ValiditySweeper sweeper, int dimension, int x, int y, int z)
    {
        // Only spots holding a home anchor use queue slots. A bed broken away from any home queues
        // nothing.
        if (service.homeAt(dimension, x, y, z) != null)
        {
            sweeper.checkSoon(dimension, x, y, z, ValiditySweeper.FOUND_BY_BREAK);
        }
    }
}
