// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.world;

public class WorldProvider {
    private final int dimension;
    private final String saveFolder;

    public WorldProvider(int dimension, String saveFolder) {
        this.dimension = dimension;
        this.saveFolder = saveFolder;
    }

    public int getDimension() {
        return dimension;
    }

    /** The dimension's folder inside the world folder; null for the overworld, which uses the world folder. */
    public String getSaveFolder() {
        return saveFolder;
    }
}
