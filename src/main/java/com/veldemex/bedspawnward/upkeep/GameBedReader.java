package com.veldemex.bedspawnward.upkeep;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * Answers where a bed is by asking the game, through
 * {@code EntityPlayer.func_180467_a}, the same check Minecraft uses to decide
 * whether a player may respawn at a bed.
 * <p>
 * The area around the anchor must be loaded first, so the check never causes
 * chunks to load or generate.
 */
final class GameBedReader implements BedReader
{
    /** Covers the anchor and the other half of its bed. */
    static final int CHECKED_RADIUS = 2;

    /** Set and cleared by the sweep around each dimension's pass. */
    WorldServer world;

    @Override
    public Result read(int x, int y, int z)
    {
        // The loaded check comes first so the bed test never touches unloaded chunks. An unloaded
        // area gives UNREADABLE, not NOT_USABLE, so the home is not invalidated.
        if (!LoadedArea.isReadable(world, x, z, CHECKED_RADIUS))
        {
            return Result.UNREADABLE;
        }
        // world must be set by the caller before read. A null world throws, and the sweep treats
        // that as unreadable.
        return EntityPlayer.func_180467_a(world, new BlockPos(x, y, z), false) != null
            ? Result.USABLE : Result.NOT_USABLE;
    }
}
