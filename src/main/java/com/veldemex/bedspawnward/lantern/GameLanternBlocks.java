package com.veldemex.bedspawnward.lantern;

import com.veldemex.bedspawnward.upkeep.LoadedArea;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/** The live world behind the lantern look-up. {@link #world} is set per dimension. */
final class GameLanternBlocks implements LanternBlocks {
    /** Radius around a lantern that must be loaded before it is read. */
    static final int LIGHT_REACH = BlockWardLantern.ACTIVE_LIGHT + 3;

    /** Block update flag: send the change to clients. */
    static final int SEND_TO_CLIENTS = 2;

    /**
     * Set only while a dimension is being ticked and null otherwise; look and setActive must only
     * run while it is set.
     */
    WorldServer world;

    @Override
    public Look look(int x, int y, int z) {
        // The area within LIGHT_REACH (15 + 3 = 18 blocks) must be readable; otherwise UNWRITABLE
        // is returned before any block is read.
        if (!LoadedArea.isReadable(world, x, z, LIGHT_REACH)) {
            return Look.UNWRITABLE;
        }
        IBlockState state = world.func_180495_p(new BlockPos(x, y, z));
        if (!(state.func_177230_c() instanceof BlockWardLantern)) {
            return Look.NO_LANTERN;
        }
        return state.func_177229_b(BlockWardLantern.ACTIVE) ? Look.LIT : Look.DARK;
    }

    @Override
    public void setActive(int x, int y, int z, boolean active) {
        BlockPos pos = new BlockPos(x, y, z);
        // No loaded-area check is made here; LanternVisuals only calls this after look gave LIT or
        // DARK.
        IBlockState state = world.func_180495_p(pos);
        // Only a lantern that is actually there is changed; nothing is ever placed.
        if (state.func_177230_c() instanceof BlockWardLantern) {
            world.func_180501_a(pos, state.func_177226_a(BlockWardLantern.ACTIVE, active), SEND_TO_CLIENTS);
        }
    }
}
