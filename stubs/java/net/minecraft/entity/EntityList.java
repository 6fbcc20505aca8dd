// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

import standin.GameContent;

/** The registered kinds of entity, by id. */
public class EntityList {
    private static final Map<ResourceLocation, Class<? extends Entity>> CLASSES = new LinkedHashMap<>();

    static {
        CLASSES.put(new ResourceLocation("minecraft:zombie"), GameContent.Zombie.class);
        CLASSES.put(new ResourceLocation("minecraft:creeper"), GameContent.Creeper.class);
        CLASSES.put(new ResourceLocation("minecraft:cow"), GameContent.Cow.class);
        CLASSES.put(new ResourceLocation("minecraft:pig"), GameContent.Pig.class);
    }

    public static Set<ResourceLocation> func_180124_b() {
        return Collections.unmodifiableSet(CLASSES.keySet());
    }

    public static Class<? extends Entity> getClass(ResourceLocation id) {
        return CLASSES.get(id);
    }
}
