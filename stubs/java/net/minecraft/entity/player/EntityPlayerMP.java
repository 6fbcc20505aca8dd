// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.command.ICommandSender;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/** A player on the server, who can run commands. */
public class EntityPlayerMP extends EntityPlayer implements ICommandSender {
    public int operatorLevel;

    public EntityPlayerMP(WorldServer world, GameProfile profile) {
        super(world, profile);
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    @Override
    public World func_130014_f_() {
        return field_70170_p;
    }

    @Override
    public int permissionLevel() {
        return operatorLevel;
    }
}
