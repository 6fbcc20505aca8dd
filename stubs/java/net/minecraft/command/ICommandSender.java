// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.command;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

/** Who runs a command: the console or a player. */
public interface ICommandSender {
    void func_145747_a(ITextComponent message);

    World func_130014_f_();

    BlockPos func_180425_c();

    /** The operator level: 4 for the console, 0 for a player who is no operator. */
    int permissionLevel();
}
