// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.fml.common.event;

import net.minecraft.command.CommandBase;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent {
    private final MinecraftServer server;

    public FMLServerStartingEvent(MinecraftServer server) {
        this.server = server;
    }

    /** The command runs under its name and each alias. */
    public void registerServerCommand(CommandBase command) {
        server.commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            server.commands.put(alias, command);
        }
    }
}
