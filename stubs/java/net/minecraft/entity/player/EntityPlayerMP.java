// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.WorldServer;

/** A player on the server. What they see is printed as "<name> sees: <text>". */
public class EntityPlayerMP extends EntityPlayer {
    public int operatorLevel;

    public EntityPlayerMP(WorldServer world, GameProfile profile) {
        super(world, profile);
    }

    public WorldServer func_71121_q() {
        return (WorldServer) field_70170_p;
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        System.out.println(func_70005_c_() + " sees: " + message.text());
    }

    @Override
    public int permissionLevel() {
        return operatorLevel;
    }
}
