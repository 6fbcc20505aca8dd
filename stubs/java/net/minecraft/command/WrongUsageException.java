// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.command;

/** A command was given in the wrong form; the message is its usage. */
public class WrongUsageException extends CommandException {
    public WrongUsageException(String usage) {
        super(usage);
    }
}
