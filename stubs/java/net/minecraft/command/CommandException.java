// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.command;

/** A command failed; its message is shown to the sender. */
public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
