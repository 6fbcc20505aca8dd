// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.util.text;

public interface ITextComponent {
    /** The text as a player's client shows it. */
    String text();
}
