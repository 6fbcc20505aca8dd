// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.event;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RegistryEvent extends Event {
    /** Posted once for each kind of registry entry; reaches only the handlers that take that kind. */
    public static class Register<T> extends RegistryEvent {
        private final Class<T> type;
        private final List<T> entries = new ArrayList<>();

        public Register(Class<T> type) {
            this.type = type;
        }

        public Register<T> getRegistry() {
            return this;
        }

        public void register(T entry) {
            entries.add(entry);
        }

        public List<T> entries() {
            return entries;
        }

        @Override
        public Type getGenericType() {
            return type;
        }
    }
}
