// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    /** A new bus for each run of the game. */
    public static EventBus EVENT_BUS = new EventBus();
}
