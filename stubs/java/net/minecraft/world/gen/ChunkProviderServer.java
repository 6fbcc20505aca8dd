// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.world.gen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.chunk.Chunk;

public class ChunkProviderServer {
    /** The loaded chunks, by ChunkPos.func_77272_a of their coordinates. */
    public final Map<Long, Chunk> field_73244_f = new HashMap<>();
}
