// Stand-in (stubs/) for Minecraft 1.12.2: keeps the world's blocks and players' spawn points across restarts.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;

/**
 * world/blocks.txt holds a line "dimension x y z id meta" for each block that is not air; world/players.txt a
 * line "uuid name" for each player seen, followed by "dimension x y z" for each spawn point.
 */
final class Saves {
    static void load(File worldDir, MinecraftServer server, Map<String, Block> blocks,
            Map<String, EntityPlayerMP> players) throws IOException {
        // The game stores blocks in region files rather than text lines; here a line whose id
        // names no known block, or whose dimension has no world, is silently skipped.
        for (String line : lines(new File(worldDir, "blocks.txt"))) {
            String[] words = line.split(" ");
            Block block = blocks.get(words[4]);
            WorldServer world = server.world(Integer.parseInt(words[0]));
            if (block != null && world != null) {
                world.blocks.put(pos(words, 1), block.func_176203_a(Integer.parseInt(words[5])));
            }
        }
        for (String line : lines(new File(worldDir, "players.txt"))) {
            String[] words = line.split(" ");
            GameProfile profile = new GameProfile(UUID.fromString(words[0]), words[1]);
            // Each player is rebuilt in the world of dimension 0, unlike the game, which restores
            // position and dimension from the player's saved data.
            EntityPlayerMP player = new EntityPlayerMP(server.world(0), profile);
            for (int i = 2; i + 3 < words.length; i += 4) {
                player.spawnPoints.put(Integer.parseInt(words[i]), pos(words, i + 1));
            }
            players.put(profile.getName(), player);
            server.func_152358_ax().add(profile);
        }
    }

    /**
     * Only non-air blocks and spawn points are written; inventories, positions and entities are
     * lost, unlike a real save.
     */
    static void save(File worldDir, MinecraftServer server, Map<String, EntityPlayerMP> players) throws IOException {
        List<String> blockLines = new ArrayList<>();
        for (WorldServer world : server.field_71305_c) {
            for (Map.Entry<BlockPos, IBlockState> block : world.blocks.entrySet()) {
                BlockPos pos = block.getKey();
                Block type = block.getValue().func_177230_c();
                blockLines.add(world.field_73011_w.getDimension() + " " + pos.func_177958_n() + " " + pos.func_177956_o()
                        + " " + pos.func_177952_p() + " " + type.getRegistryName() + " "
                        + type.func_176201_c(block.getValue()));
            }
        }
        List<String> playerLines = new ArrayList<>();
        for (EntityPlayerMP player : players.values()) {
            StringBuilder line = new StringBuilder(player.func_110124_au() + " " + player.func_70005_c_());
            for (Map.Entry<Integer, BlockPos> spawn : player.spawnPoints.entrySet()) {
                BlockPos pos = spawn.getValue();
                line.append(' ').append(spawn.getKey()).append(' ').append(pos.func_177958_n()).append(' ')
                        .append(pos.func_177956_o()).append(' ').append(pos.func_177952_p());
            }
            playerLines.add(line.toString());
        }
        worldDir.mkdirs();
        Files.write(new File(worldDir, "blocks.txt").toPath(), blockLines, StandardCharsets.UTF_8);
        Files.write(new File(worldDir, "players.txt").toPath(), playerLines, StandardCharsets.UTF_8);
    }

    private static List<String> lines(File file) throws IOException {
        return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }

    /** Three words from start as a block position. */
    static BlockPos pos(String[] words, int start) {
        return new BlockPos(Integer.parseInt(words[start]), Integer.parseInt(words[start + 1]),
                Integer.parseInt(words[start + 2]));
    }

    private Saves() {
    }
}
