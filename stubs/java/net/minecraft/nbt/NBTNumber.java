// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.nbt;

/** A byte, int or long tag. */
public final class NBTNumber extends NBTBase {
    public static final byte BYTE = 1;
    public static final byte INT = 3;
    public static final byte LONG = 4;

    private final byte type;
    private final long value;

    public NBTNumber(byte type, long value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public byte getId() {
        return type;
    }

    public long value() {
        return value;
    }

    @Override
    public NBTBase func_74737_b() {
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTNumber && ((NBTNumber) other).type == type && ((NBTNumber) other).value == value;
    }

    @Override
    public int hashCode() {
        return type * 31 + Long.hashCode(value);
    }
}
