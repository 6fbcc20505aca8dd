package com.veldemex.bedspawnward.upkeep;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;

/**
 * Whether an area of blocks can be read without loading or generating chunks.
 */
public final class LoadedArea
{
    /** True when every chunk covering the box is loaded and not queued for unloading. */
    public static boolean isReadable(WorldServer world, int x, int z, int radius)
    {
        ChunkProviderServer chunks = world.func_72863_F();
        // Shifting right by 4 floors the coordinate to a chunk index, negatives included. x = -1
        // with radius 2 spans blocks -3..1, which is chunks -1..0.
        int toX = (x + radius) >> 4;
        int toZ = (z + radius) >> 4;
        // Both ends are inclusive, so a box crossing a chunk border checks every chunk it touches.
        for (int chunkX = (x - radius) >> 4; chunkX <= toX; chunkX++)
        {
            for (int chunkZ = (z - radius) >> 4; chunkZ <= toZ; chunkZ++)
            {
                Chunk chunk = chunks.field_73244_f.get(ChunkPos.func_77272_a(chunkX, chunkZ));
                // One missing or flagged chunk makes the whole box unreadable.
                if (chunk == null || chunk.field_189550_d)
                {
                    return false;
                }
            }
        }
        return true;
    }

    private LoadedArea()
    {
    }
}
