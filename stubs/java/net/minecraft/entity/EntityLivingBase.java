// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    public EntityLivingBase(World world) {
        super(world);
    }

    protected EntityLivingBase(World world, UUID id) {
        super(world, id);
    }
}
