// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

/** Data a mod keeps in a world's data folder, saved while dirty. */
public abstract class WorldSavedData {
    public final String name;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.name = name;
    }

    public abstract void func_76184_a(NBTTagCompound nbt);

    public abstract NBTTagCompound func_189551_b(NBTTagCompound nbt);

    public boolean func_76188_b() {
        return dirty;
    }

    public void func_76186_a(boolean dirty) {
        this.dirty = dirty;
    }
}
