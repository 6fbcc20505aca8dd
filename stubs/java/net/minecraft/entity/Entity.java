// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class Entity {
    public World field_70170_p;
    public int field_71093_bK;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    private final UUID id;

    public Entity(World world) {
        this(world, UUID.randomUUID());
    }

    protected Entity(World world, UUID id) {
        this.id = id;
        field_70170_p = world;
        field_71093_bK = world.field_73011_w.getDimension();
    }

    public BlockPos func_180425_c() {
        return new BlockPos(field_70165_t, field_70163_u, field_70161_v);
    }

    /**
     * Always true in this stub, unlike Minecraft, where a dead entity (isDead set) gives false.
     */
    public boolean func_70089_S() {
        return true;
    }

    public UUID func_110124_au() {
        return id;
    }
}
