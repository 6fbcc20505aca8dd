// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import standin.NbtFiles;

/** A world's saved data, each kept in data/<name>.dat as gzip-compressed NBT under the tag "data". */
public class MapStorage {
    private static final Logger LOGGER = LogManager.getLogger();

    private final File dataFolder;
    private final Map<String, WorldSavedData> loaded = new LinkedHashMap<>();

    public MapStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /**
     * The data under this name: the one already held, or the one its file holds, or null when there is no file.
     * A file that can't be read is logged, and the object is kept all the same.
     */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        WorldSavedData data = loaded.get(name);
        File file = new File(dataFolder, name + ".dat");
        if (data != null || !file.isFile()) {
            return data;
        }
        try {
            data = type.getConstructor(String.class).newInstance(name);
        } catch (ReflectiveOperationException unusable) {
            throw new IllegalStateException(unusable);
        }
        loaded.put(name, data);
        try {
            NBTBase tag = NbtFiles.read(file).func_74781_a("data");
            data.func_76184_a((NBTTagCompound) tag);
        } catch (IOException | RuntimeException failure) {
            LOGGER.error("Could not load saved data {}", file, failure);
        }
        return data;
    }

    public void func_75745_a(String name, WorldSavedData data) {
        loaded.put(name, data);
    }

    /** Writes each dirty one. */
    public void save() throws IOException {
        for (WorldSavedData data : loaded.values()) {
            if (data.func_76188_b()) {
                NBTTagCompound root = new NBTTagCompound();
                root.func_74782_a("data", data.func_189551_b(new NBTTagCompound()));
                dataFolder.mkdirs();
                NbtFiles.write(root, new File(dataFolder, data.name + ".dat"));
                data.func_76186_a(false);
            }
        }
    }
}
