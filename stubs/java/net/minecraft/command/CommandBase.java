// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

/** A server command: its name, aliases, usage, permission level, tab completion and action. */
public abstract class CommandBase {
    public abstract String func_71517_b();

    public abstract String func_71518_a(ICommandSender sender);

    public int func_82362_a() {
        return 4;
    }

    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
            BlockPos targetPos) {
        return Collections.emptyList();
    }

    public abstract void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args)
            throws CommandException;

    /** A whole number. */
    public static int func_175755_a(String input) throws CommandException {
        try {
            return Integer.parseInt(input);
        } catch (NumberFormatException notNumber) {
            throw new CommandException("'" + input + "' is not a valid number");
        }
    }

    /** A whole number from min to max. */
    public static int func_175764_a(String input, int min, int max) throws CommandException {
        int value = func_175755_a(input);
        if (value < min || value > max) {
            throw new CommandException(value + " is outside " + min + " to " + max);
        }
        return value;
    }

    /** Three words from start as a block position; "~" counts from the sender's position. */
    public static BlockPos func_175757_a(ICommandSender sender, String[] args, int start, boolean centerBlock)
            throws CommandException {
        BlockPos from = sender.func_180425_c();
        return new BlockPos(coordinate(from.func_177958_n(), args[start]),
                coordinate(from.func_177956_o(), args[start + 1]), coordinate(from.func_177952_p(), args[start + 2]));
    }

    private static int coordinate(int from, String word) throws CommandException {
        if (!word.startsWith("~")) {
            return func_175755_a(word);
        }
        return word.length() == 1 ? from : from + func_175755_a(word.substring(1));
    }

    /** An online player by name. */
    public static EntityPlayerMP func_184888_a(MinecraftServer server, ICommandSender sender, String name)
            throws CommandException {
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (player.func_70005_c_().equals(name)) return player;
        }
        throw new CommandException("That player cannot be found");
    }

    /** The sender, which must be a player. */
    public static EntityPlayerMP func_71521_c(ICommandSender sender) throws CommandException {
        if (sender instanceof EntityPlayerMP) return (EntityPlayerMP) sender;
        throw new CommandException("Name a player: the console is not one");
    }

    /** The options that begin with the last word, ignoring case. */
    public static List<String> func_175762_a(String[] args, Collection<?> options) {
        String last = args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> matching = new ArrayList<>();
        for (Object option : options) {
            if (option.toString().toLowerCase(Locale.ROOT).startsWith(last)) matching.add(option.toString());
        }
        return matching;
    }

    public static List<String> func_71530_a(String[] args, String... options) {
        return func_175762_a(args, Arrays.asList(options));
    }
}
