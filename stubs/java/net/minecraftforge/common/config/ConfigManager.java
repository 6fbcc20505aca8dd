// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.common.config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraftforge.fml.common.Loader;

/**
 * Keeps each @Config class's public static fields in step with its mod's configuration file, in the category
 * "general", each field under its own name and with its @Config.Comment.
 */
public class ConfigManager {
    private static final String CATEGORY = "general";
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();
    private static final Map<String, Configuration> CONFIGURATIONS = new HashMap<>();
    /** Each field's value when first seen, which a file without the key gets. */
    private static final Map<Field, Object> DEFAULTS = new HashMap<>();

    /** The loader hands over each @Config class it finds; the first sync then reads the file afresh. */
    public static void register(String modid, Class<?> type) {
        CLASSES.put(modid, type);
        CONFIGURATIONS.remove(modid);
    }

    /** The configuration as held for the mod, which its settings screen edits. */
    public static Configuration configuration(String modid) {
        return CONFIGURATIONS.get(modid);
    }

    /** Copies the held values into the fields, and writes the file back when that adds a key or a comment. */
    public static void sync(String modid, Config.Type type) {
        Class<?> holder = CLASSES.get(modid);
        if (holder == null) {
            return;
        }
        Configuration config = CONFIGURATIONS.computeIfAbsent(modid,
                id -> new Configuration(new File(Loader.instance().getConfigDir(), id + ".cfg")));
        boolean write = false;
        for (Field field : holder.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            try {
                DEFAULTS.putIfAbsent(field, field.get(null));
                Object defaultValue = DEFAULTS.get(field);
                Property property;
                if (field.getType() == int.class) {
                    property = config.get(CATEGORY, field.getName(), (int) (Integer) defaultValue);
                    field.set(null, property.getInt());
                } else if (field.getType() == boolean.class) {
                    property = config.get(CATEGORY, field.getName(), (boolean) (Boolean) defaultValue);
                    field.set(null, property.getBoolean());
                } else if (field.getType() == int[].class) {
                    property = config.get(CATEGORY, field.getName(), (int[]) defaultValue);
                    field.set(null, property.getIntList());
                } else if (field.getType() == String[].class) {
                    property = config.get(CATEGORY, field.getName(), (String[]) defaultValue);
                    field.set(null, property.getStringList());
                } else {
                    continue;
                }
                Config.Comment comment = field.getAnnotation(Config.Comment.class);
                String text = comment == null ? null : String.join("\n", comment.value());
                write |= !Objects.equals(text, property.comment);
                property.comment = text;
            } catch (IllegalAccessException unreachable) {
                throw new IllegalStateException(unreachable);
            }
        }
        if (write || config.hasChanged()) {
            config.save();
        }
    }
}
