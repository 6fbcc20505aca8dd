// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.fml.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class ConfigChangedEvent extends Event {
    private final String modId;

    public ConfigChangedEvent(String modId) {
        this.modId = modId;
    }

    public String getModID() {
        return modId;
    }

    /** Posted when a mod's settings screen saved its values. */
    public static class OnConfigChangedEvent extends ConfigChangedEvent {
        public OnConfigChangedEvent(String modId) {
            super(modId);
        }
    }
}
