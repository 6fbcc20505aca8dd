// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151573_f = new Material(false);

    /** Whether a block of this material gives way to a block placed into it. */
    public final boolean replaceable;

    public Material(boolean replaceable) {
        this.replaceable = replaceable;
    }
}
