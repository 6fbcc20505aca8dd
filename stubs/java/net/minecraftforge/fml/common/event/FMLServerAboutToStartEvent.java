// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.fml.common.event;

/** Passed to a mod's @Mod.EventHandler method that takes it. */
public class FMLServerAboutToStartEvent {
}
