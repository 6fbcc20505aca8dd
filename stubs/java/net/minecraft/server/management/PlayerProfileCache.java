// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Every player seen, by id. */
public class PlayerProfileCache {
    private final Map<UUID, GameProfile> profiles = new HashMap<>();

    public GameProfile func_152652_a(UUID id) {
        return profiles.get(id);
    }

    public void add(GameProfile profile) {
        profiles.put(profile.getId(), profile);
    }
}
