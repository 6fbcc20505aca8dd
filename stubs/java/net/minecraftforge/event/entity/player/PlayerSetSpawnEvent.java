// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted before a player's spawn point is set. */
public class PlayerSetSpawnEvent extends Event {
    private final EntityPlayer player;
    private final BlockPos newSpawn;

    public PlayerSetSpawnEvent(EntityPlayer player, BlockPos newSpawn) {
        this.player = player;
        this.newSpawn = newSpawn;
    }

    public EntityPlayer getEntityPlayer() {
        return player;
    }

    public BlockPos getNewSpawn() {
        return newSpawn;
    }
}
