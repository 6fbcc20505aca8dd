// Stand-in (stubs/) for Forge 1.12.2: not Forge's code, only what the mod calls, done plainly.
package net.minecraftforge.common.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A class whose public static fields are a mod's settings, kept in config/<modid>.cfg. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Config {
    String modid();

    /** The lines written above the setting in the file. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Comment {
        String[] value();
    }

    enum Type {
        INSTANCE
    }
}
