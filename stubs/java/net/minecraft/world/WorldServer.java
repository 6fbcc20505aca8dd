// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

public class WorldServer extends World {
    /** How many chunks around a player stay loaded. */
    static final int VIEW_CHUNKS = 4;

    private final ChunkProviderServer chunkProvider = new ChunkProviderServer();

    public WorldServer(WorldProvider provider, MapStorage storage) {
        super(provider, storage);
    }

    public ChunkProviderServer func_72863_F() {
        return chunkProvider;
    }

    public boolean isChunkLoaded(int x, int z) {
        return chunkProvider.field_73244_f.containsKey(ChunkPos.func_77272_a(x, z));
    }

    /**
     * Keeps loaded the chunks within VIEW_CHUNKS of a player in this dimension, and the overworld's spawn
     * chunks; the rest unload. Each chunk that loads posts ChunkEvent.Load.
     */
    public void updateLoadedChunks(List<EntityPlayerMP> players) {
        Set<Long> wanted = new LinkedHashSet<>();
        if (field_73011_w.getDimension() == 0) {
            addSquare(wanted, 0, 0, 2);
        }
        for (EntityPlayerMP player : players) {
            if (player.field_71093_bK == field_73011_w.getDimension()) {
                addSquare(wanted, (int) Math.floor(player.field_70165_t) >> 4, (int) Math.floor(player.field_70161_v) >> 4,
                        VIEW_CHUNKS);
            }
        }
        Map<Long, Chunk> loaded = chunkProvider.field_73244_f;
        loaded.keySet().retainAll(wanted);
        List<Chunk> fresh = new ArrayList<>();
        for (Long key : wanted) {
            if (!loaded.containsKey(key)) {
                Chunk chunk = new Chunk(this);
                loaded.put(key, chunk);
                fresh.add(chunk);
            }
        }
        for (Chunk chunk : fresh) {
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        }
    }

    private static void addSquare(Set<Long> keys, int centerX, int centerZ, int radius) {
        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                keys.add(ChunkPos.func_77272_a(x, z));
            }
        }
    }
}
