// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.block.state;

public enum BlockFaceShape {
    SOLID, CENTER, CENTER_BIG, CENTER_SMALL, UNDEFINED
}
