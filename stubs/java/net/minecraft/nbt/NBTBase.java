// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.nbt;

/** A tag of the game's save format. */
public abstract class NBTBase {
    /** The tag type: 1 byte, 3 int, 4 long, 9 list, 10 compound. */
    public abstract byte getId();

    public abstract NBTBase func_74737_b();
}
