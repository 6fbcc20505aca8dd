// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.block.properties;

public class PropertyBool {
    private final String name;

    private PropertyBool(String name) {
        this.name = name;
    }

    public static PropertyBool func_177716_a(String name) {
        return new PropertyBool(name);
    }

    public String getName() {
        return name;
    }
}
