// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.util;

public enum EnumHand {
    MAIN_HAND
}
