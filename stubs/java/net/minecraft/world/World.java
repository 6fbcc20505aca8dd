// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.MapStorage;

import standin.GameContent;

/** One dimension's blocks and saved data. */
public class World implements IBlockAccess {
    public final WorldProvider field_73011_w;
    public boolean field_72995_K;
    /** The blocks that are not air, by position; kept while their chunk is unloaded. */
    public final Map<BlockPos, IBlockState> blocks = new HashMap<>();
    private final MapStorage storage;

    public World(WorldProvider provider, MapStorage storage) {
        this.field_73011_w = provider;
        this.storage = storage;
    }

    @Override
    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(pos);
        return state == null ? GameContent.AIR.func_176223_P() : state;
    }

    /**
     * Sets a block. When the block changes, the old one's func_180663_b runs, then the new one's func_176213_c;
     * flag 1 tells the six neighbours.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        IBlockState old = func_180495_p(pos);
        if (old.equals(state)) {
            return false;
        }
        Block block = state.func_177230_c();
        if (block == GameContent.AIR) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (old.func_177230_c() != block) {
            old.func_177230_c().func_180663_b(this, pos, old);
            block.func_176213_c(this, pos, state);
        }
        if ((flags & 1) != 0) {
            for (EnumFacing facing : EnumFacing.values()) {
                BlockPos neighbour = pos.offset(facing);
                IBlockState there = func_180495_p(neighbour);
                there.func_177230_c().func_189540_a(there, this, neighbour, block, pos);
            }
        }
        return true;
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_180501_a(pos, GameContent.AIR.func_176223_P(), 3);
    }

    public MapStorage getPerWorldStorage() {
        return storage;
    }
}
