// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class LivingSpawnEvent extends Event {
    private final Entity entity;
    private final World world;
    private final float x;
    private final float y;
    private final float z;

    public LivingSpawnEvent(Entity entity, World world, float x, float y, float z) {
        this.entity = entity;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Entity getEntity() {
        return entity;
    }

    public World getWorld() {
        return world;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /** Asks whether an entity may spawn here; a DENY result stops it. */
    public static class CheckSpawn extends LivingSpawnEvent {
        private final boolean spawner;

        public CheckSpawn(Entity entity, World world, float x, float y, float z, boolean spawner) {
            super(entity, world, x, y, z);
            this.spawner = spawner;
        }

        public boolean isSpawner() {
            return spawner;
        }
    }
}
