// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.management.PlayerList;
import net.minecraft.server.management.PlayerProfileCache;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/** The server: its worlds, players, commands and the tasks queued for its next tick. It is the console sender. */
public class MinecraftServer implements ICommandSender {
    public WorldServer[] field_71305_c = new WorldServer[0];
    /** The registered commands by name and by alias. */
    public final Map<String, CommandBase> commands = new HashMap<>();
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList();
    private final PlayerProfileCache profileCache = new PlayerProfileCache();

    /** Runs the task on the server thread at the start of the next tick. */
    public void func_152344_a(Runnable task) {
        tasks.add(task);
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public String[] func_71213_z() {
        List<EntityPlayerMP> players = playerList.func_181057_v();
        String[] names = new String[players.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = players.get(i).func_70005_c_();
        }
        return names;
    }

    public PlayerProfileCache func_152358_ax() {
        return profileCache;
    }

    public WorldServer world(int dimension) {
        for (WorldServer world : field_71305_c) {
            if (world.field_73011_w.getDimension() == dimension) return world;
        }
        return null;
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        System.out.println(message.text());
    }

    @Override
    public World func_130014_f_() {
        return field_71305_c[0];
    }

    @Override
    public BlockPos func_180425_c() {
        return new BlockPos(0, 0, 0);
    }

    @Override
    public int permissionLevel() {
        return 4;
    }
}
