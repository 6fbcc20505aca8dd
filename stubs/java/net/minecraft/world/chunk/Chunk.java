// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.world.chunk;

import net.minecraft.world.World;

/** A loaded 16 by 16 column of a world. */
public class Chunk {
    /** Whether the chunk is queued to unload. */
    public boolean field_189550_d;
    private final World world;

    public Chunk(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
