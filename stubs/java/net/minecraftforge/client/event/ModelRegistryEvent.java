// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

/** Posted in the client after the registry events, for mods to set their models. */
public class ModelRegistryEvent extends Event {
}
