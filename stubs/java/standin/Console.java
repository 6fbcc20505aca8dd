// Stand-in (stubs/) for the Minecraft 1.12.2 dedicated server and, with --client, the single-player game.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs in a run directory (the current one, or the one given) holding config/ and world/, and reads console
 * lines from standard input until "stop" or the end of input. Each line is a console verb or a server command.
 */
public final class Console {
    private static final Logger LOGGER = LogManager.getLogger("minecraft");

    private final File runDir;
    private final boolean client;
    private final MinecraftServer server = new MinecraftServer();
    private final Map<String, Block> blocks = new LinkedHashMap<>();
    private final List<Item> items = new ArrayList<>();
    /** Every player seen, by name, with their spawn points; those online are in the server's player list. */
    private final Map<String, EntityPlayerMP> players = new LinkedHashMap<>();
    private ModLoader loader;

    private Console(File runDir, boolean client) {
        this.runDir = runDir;
        this.client = client;
    }

    public static void main(String[] args) throws Exception {
        List<String> words = new ArrayList<>(Arrays.asList(args));
        boolean client = words.remove("--client");
        Console console = new Console(new File(words.isEmpty() ? "." : words.get(0)), client);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !"stop".equals(line.trim()); line = in.readLine()) {
            console.execute(line.replaceFirst("^\\s+", ""));
        }
        console.stop();
    }

    private void start() throws Exception {
        MinecraftForge.EVENT_BUS = new EventBus();
        Loader.instance().configDir = new File(runDir, "config");
        FMLCommonHandler.instance().server = server;
        TextComponentTranslation.LANG.clear();
        ModelLoader.MODELS.clear();
        for (Block block : GameContent.blocks()) {
            blocks.put(block.getRegistryName().toString(), block);
        }
        loader = ModLoader.load(client);
        loader.call(new FMLPreInitializationEvent());
        RegistryEvent.Register<Block> blockRegistry = new RegistryEvent.Register<>(Block.class);
        MinecraftForge.EVENT_BUS.post(blockRegistry);
        for (Block block : blockRegistry.entries()) {
            blocks.put(block.getRegistryName().toString(), block);
        }
        RegistryEvent.Register<Item> itemRegistry = new RegistryEvent.Register<>(Item.class);
        MinecraftForge.EVENT_BUS.post(itemRegistry);
        items.addAll(itemRegistry.entries());
        if (client) {
            MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
            Assets.loadModels(blockRegistry.entries());
        }
        loader.call(new FMLServerAboutToStartEvent());
        // Only these three dimensions get a world here; a dimension a mod registers gets none,
        // unlike in the game.
        server.field_71305_c = new WorldServer[] { world(0, null), world(-1, "DIM-1"), world(1, "DIM1") };
        Saves.load(new File(runDir, "world"), server, blocks, players);
        for (WorldServer world : server.field_71305_c) {
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        }
        updateChunks();
        loader.call(new FMLServerStartingEvent(server));
        LOGGER.info("Done: the {} is running in {}", client ? "single-player game" : "server", runDir);
    }

    private WorldServer world(int dimension, String folder) {
        File worldDir = new File(runDir, "world");
        File data = new File(folder == null ? worldDir : new File(worldDir, folder), "data");
        return new WorldServer(new WorldProvider(dimension, folder), new MapStorage(data));
    }

    private void stop() throws Exception {
        loader.call(new FMLServerStoppingEvent());
        saveAll();
        for (WorldServer world : server.field_71305_c) {
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world));
        }
        loader.call(new FMLServerStoppedEvent());
        FMLCommonHandler.instance().server = null;
        LOGGER.info("Stopped");
    }

    private void saveAll() throws IOException {
        for (WorldServer world : server.field_71305_c) {
            world.getPerWorldStorage().save();
        }
        Saves.save(new File(runDir, "world"), server, players);
    }

    private void tick() {
        // Queued tasks run here before the START event, while the game runs them after it; nor are
        // any worlds or entities ticked between START and END.
        for (Runnable task = server.tasks.poll(); task != null; task = server.tasks.poll()) {
            task.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    private void updateChunks() {
        for (WorldServer world : server.field_71305_c) {
            world.updateLoadedChunks(server.func_184103_al().func_181057_v());
        }
    }

    private void execute(String line) {
        if (line.trim().isEmpty()) {
            return;
        }
        String[] words = line.trim().split("\\s+");
        try {
            if (!verb(words, line)) {
                command(server, line);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException | ConsoleException unreadable) {
            System.out.println("Could not run \"" + line + "\": " + unreadable.getMessage());
        } catch (Exception failure) {
            LOGGER.error("\"{}\" failed", line, failure);
        }
        updateChunks();
    }

    /** Runs a console verb, the game's part; false when the line is none. */
    private boolean verb(String[] words, String line) throws Exception {
        switch (words[0]) {
            case "join":
                join(words[1]);
                return true;
            case "leave":
                EntityPlayerMP leaving = online(words[1]);
                // The player leaves the list before the logout event is posted, so its handlers no
                // longer find them online; the game posts the event first.
                server.func_184103_al().func_181057_v().remove(leaving);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
                System.out.println(leaving.func_70005_c_() + " left the game");
                return true;
            case "tp":
                EntityPlayerMP moving = online(words[1]);
                moveTo(moving, world(words, 5), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]));
                return true;
            case "spawnpoint":
                EntityPlayerMP sleeper = online(words[1]);
                BlockPos spawn = Saves.pos(words, 2);
                MinecraftForge.EVENT_BUS.post(new PlayerSetSpawnEvent(sleeper, spawn));
                // The spawn point is stored even if a handler cancels the event, where the game
                // would keep the old one.
                sleeper.spawnPoints.put(sleeper.field_71093_bK, spawn);
                System.out.println("Set " + sleeper.func_70005_c_() + "'s spawn point to " + spawn);
                return true;
            case "setblock":
                Block block = blocks.get(new ResourceLocation(words[4]).toString());
                if (block == null) {
                    throw new ConsoleException("there is no block " + words[4]);
                }
                world(words, 5).func_180501_a(Saves.pos(words, 1), block.func_176223_P(), 3);
                System.out.println("Block placed");
                return true;
            case "place":
                place(online(words[1]), Saves.pos(words, 2), EnumFacing.valueOf(words[5].toUpperCase(Locale.ROOT)));
                return true;
            case "break":
                breakBlock(online(words[1]), Saves.pos(words, 2));
                return true;
            case "use":
                EntityPlayerMP user = online(words[1]);
                BlockPos used = Saves.pos(words, 2);
                IBlockState state = user.field_70170_p.func_180495_p(used);
                // Calls the block's activation directly, at the centre of the top face, without
                // the right-click event that the game posts first.
                state.func_177230_c().func_180639_a(user.field_70170_p, used, state, user, EnumHand.MAIN_HAND,
                        EnumFacing.UP, 0.5F, 0.5F, 0.5F);
                return true;
            case "look":
                look(world(words, 4), Saves.pos(words, 1));
                return true;
            case "spawn":
                spawn(words);
                return true;
            case "op":
                online(words[1]).operatorLevel = 4;
                System.out.println("Made " + words[1] + " a server operator");
                return true;
            case "as":
                command(online(words[1]), line.substring(line.indexOf(words[1], 2) + words[1].length()).trim());
                return true;
            case "tab":
                tab(line.substring(4));
                return true;
            case "tick":
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    tick();
                }
                return true;
            case "save-all":
                saveAll();
                System.out.println("Saved the game");
                return true;
            case "settings":
                if (!client) {
                    return false;
                }
                settings(words[1], line.substring(line.indexOf(words[1], 8) + words[1].length()).trim());
                return true;
            default:
                return false;
        }
    }

    private void join(String name) {
        EntityPlayerMP player = players.get(name);
        if (player == null) {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            player = new EntityPlayerMP(server.world(0), new GameProfile(id, name));
            players.put(name, player);
        }
        // Joining posts no PlayerLoggedInEvent and puts the player at a fixed point, where the
        // game posts that event and uses the world's spawn.
        if (!server.func_184103_al().func_181057_v().contains(player)) {
            server.func_152358_ax().add(player.getGameProfile());
            moveTo(player, server.world(0), 0.5, 64, 0.5);
            server.func_184103_al().func_181057_v().add(player);
            System.out.println(name + " joined the game");
        }
    }

    private static void moveTo(EntityPlayerMP player, WorldServer world, double x, double y, double z) {
        player.field_70170_p = world;
        player.field_71093_bK = world.field_73011_w.getDimension();
        player.field_70165_t = x;
        player.field_70163_u = y;
        player.field_70161_v = z;
    }

    /** The player uses the mod's block item on a face of the block at pos. */
    private void place(EntityPlayerMP player, BlockPos pos, EnumFacing face) {
        for (Item item : items) {
            if (item instanceof ItemBlock) {
                boolean placed = ((ItemBlock) item).use(player.field_70170_p, player, pos, face);
                System.out.println(placed ? "placed " + item.getRegistryName() + " at " + pos.offset(face) : "refused");
                return;
            }
        }
        throw new ConsoleException("no mod registered a block item");
    }

    private static void breakBlock(EntityPlayerMP player, BlockPos pos) {
        World world = player.field_70170_p;
        IBlockState state = world.func_180495_p(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, state, player))) {
            System.out.println("The break was canceled");
            return;
        }
        // The block is cleared directly and drops go through dropBlockAsItem with fortune 0, where
        // the game asks the block to remove itself and harvests with the held tool.
        world.func_175698_g(pos);
        if (state.func_177230_c().canHarvestBlock(world, pos, player)) {
            state.func_177230_c().func_176226_b(world, pos, state, 0);
        }
    }

    private static void look(WorldServer world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        String variant = state.variant().isEmpty() ? "" : "[" + state.variant() + "]";
        System.out.println(state.func_177230_c().getRegistryName() + variant + " light "
                + state.func_177230_c().getLightValue(state, world, pos) + ", chunk "
                + (world.isChunkLoaded(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4) ? "loaded" : "not loaded"));
    }

    /** A natural spawn attempt: spawn <entity id> <x> <y> <z> [<dimension>] [spawner]. */
    private void spawn(String[] words) throws ReflectiveOperationException {
        Class<? extends Entity> type = EntityList.getClass(new ResourceLocation(words[1]));
        if (type == null) {
            throw new ConsoleException("there is no entity " + words[1]);
        }
        boolean spawner = "spawner".equals(words[words.length - 1]);
        WorldServer world = world(Arrays.copyOf(words, spawner ? words.length - 1 : words.length), 5);
        Entity entity = type.getConstructor(World.class).newInstance(world);
        entity.field_70165_t = Double.parseDouble(words[2]);
        entity.field_70163_u = Double.parseDouble(words[3]);
        entity.field_70161_v = Double.parseDouble(words[4]);
        LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(entity, world,
                (float) entity.field_70165_t, (float) entity.field_70163_u, (float) entity.field_70161_v, spawner);
        MinecraftForge.EVENT_BUS.post(check);
        // Any result but DENY counts as spawned, where the game on DEFAULT still applies the
        // entity's own spawn checks; the entity is never added to the world.
        System.out.println(check.getResult() == Event.Result.DENY ? "denied" : "spawned");
    }

    /** The mod options screen saved a value: into the held configuration, the file, then the event. */
    private void settings(String key, String value) {
        String modid = loader.modIds.get(0);
        Configuration configuration = ConfigManager.configuration(modid);
        Property property = configuration == null ? null : configuration.find(key);
        if (property == null) {
            throw new ConsoleException("there is no setting " + key);
        }
        property.set(value);
        configuration.save();
        // Only OnConfigChangedEvent is posted, without the PostConfigChangedEvent that the game's
        // config screen sends after it.
        MinecraftForge.EVENT_BUS.post(new ConfigChangedEvent.OnConfigChangedEvent(modid));
    }

    /** Runs a server command by its name or alias, with or without a leading slash. */
    private void command(ICommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).trim().split("\\s+");
        CommandBase command = server.commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.func_145747_a(new TextComponentString("Unknown command: " + words[0]));
        } else if (sender.permissionLevel() < command.func_82362_a()) {
            sender.func_145747_a(new TextComponentString("You do not have permission to use this command"));
        } else {
            try {
                command.func_184881_a(server, sender, Arrays.copyOfRange(words, 1, words.length));
            } catch (WrongUsageException usage) {
                sender.func_145747_a(new TextComponentString("Usage: " + usage.getMessage()));
            } catch (CommandException failure) {
                sender.func_145747_a(new TextComponentString(failure.getMessage()));
            }
        }
    }

    /** Prints the completions of the line's last word, as Tab does in the game. */
    private void tab(String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
        List<String> completions;
        if (words.length == 1) {
            // Offers every registered name and alias, without the game's filter by the sender's
            // permission.
            completions = CommandBase.func_175762_a(words, new TreeSet<>(server.commands.keySet()));
        } else {
            CommandBase command = server.commands.get(words[0].toLowerCase(Locale.ROOT));
            completions = command == null ? new ArrayList<>()
                    : command.func_184883_a(server, server, Arrays.copyOfRange(words, 1, words.length), null);
        }
        System.out.println(completions.isEmpty() ? "no completions" : String.join(", ", completions));
    }

    private EntityPlayerMP online(String name) {
        for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
            if (player.func_70005_c_().equals(name)) return player;
        }
        throw new ConsoleException(name + " is not online");
    }

    /** The world of the dimension named at index, or the overworld when the line ends before it. */
    private WorldServer world(String[] words, int index) {
        WorldServer world = server.world(words.length > index ? Integer.parseInt(words[index]) : 0);
        if (world == null) {
            throw new ConsoleException("there is no dimension " + words[index]);
        }
        return world;
    }

    /** A console line that can't be carried out. */
    private static final class ConsoleException extends RuntimeException {
        ConsoleException(String message) {
            super(message);
        }
    }
}
