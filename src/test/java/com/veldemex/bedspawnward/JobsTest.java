/*
 * Runs the mod end to end and checks its console output. Each test writes a run directory with a
 * config, then feeds a script of console lines to ServerRun.server or ServerRun.client and
 * searches the printed text for what the mod logs or tells players. Most scripts start from
 * STEVE_AT_HOME, joined to the test's own steps by script. verdicts pulls the spawn answers out in
 * order, so a test can assert their exact sequence. Runnable entries run between console lines,
 * which lets a test change files while the server is up.
 */
package com.veldemex.bedspawnward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.veldemex.bedspawnward.lantern.BlockWardLantern;
import com.veldemex.bedspawnward.ward.WardService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.NbtFiles;

/** One test for each job of the mod, run as a user runs it: through the stand-in's console. */
public class JobsTest {

    /**
     * A fresh folder for each test, so every run directory, config and world save starts empty.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** A new run directory whose config file holds these lines in its general category. */
    private Path runDir(String... settings) throws IOException {
        // Each call makes a new folder, so two calls in one test give two separate worlds.
        Path dir = folder.newFolder().toPath();
        Files.createDirectories(dir.resolve("config"));
        // Settings go one per line inside a general block; runDir() with no settings writes
        // "general {\n\n}\n".
        Files.write(dir.resolve("config/bedspawnward.cfg"),
                ("general {\n" + String.join("\n", settings) + "\n}\n").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** Steve's bed at 0 64 0 is his respawn point; he stands beside it. */
    private static final Object[] STEVE_AT_HOME = {
        "setblock 0 64 0 minecraft:bed", "join Steve", "spawnpoint Steve 0 64 0", "tp Steve 2 64 2" };

    /**
     * Keeps order, prefix first: STEVE_AT_HOME's 4 lines plus 3 steps give a 7-entry array.
     */
    private static Object[] script(Object[] first, Object... then) {
        Object[] all = new Object[first.length + then.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(then, 0, all, first.length, then.length);
        return all;
    }

    /**
     * A radius of -5 must be logged as clamped to 0. Steve standing on the bed must still count
     * residence, and no ERROR may appear. WardService.current() must be null after the run
     * returns, so ending the server stops the service.
     */
    @Test
    public void loadingAppliesTheBoundsRegistersTheCommandAndTearsDown() throws Exception {
        // A radius of -5 read as it is would leave even the bed itself outside the residence area.
        String out = ServerRun.server(runDir("I:residenceRadius=-5"),
                script(STEVE_AT_HOME, "tp Steve 0 64 0", "tick", "bsw report Steve"));
        assertTrue(out.contains("Bed Spawn Ward 1.1.0 loading"));
        assertTrue(out.contains("Config value residenceRadius was -5, outside 0 to 512. Using 0 instead."));
        assertTrue(out.contains("  Residence: counting."));
        assertFalse(out.contains("ERROR"));
        assertNull(WardService.current());
    }

    @Test
    public void theLanternsAssetsAreFoundByTheClient() throws Exception {
        // With --client and an empty general block, the lantern's item model, blockstate and
        // display name must all be found.
        String out = ServerRun.client(runDir());
        assertTrue(out.contains("Loaded the inventory model bedspawnward:ward_lantern#inventory"));
        assertTrue(out.contains("Loaded the blockstate bedspawnward:ward_lantern"));
        assertTrue(out.contains("The block bedspawnward:ward_lantern is named Ward Lantern"));
        assertFalse(out.contains("ERROR"));
    }

    @Test
    public void residenceEstablishesAHomeCreditingOneTickPerTick() throws Exception {
        // Alex takes the same bed as his spawn point, so he joins Steve's home as a second member.
        // With residenceMinutes 1 the home needs 1200 ticks, at 20 ticks a second.
        String out = ServerRun.server(runDir("I:residenceMinutes=1"), script(STEVE_AT_HOME,
                "join Alex", "spawnpoint Alex 0 64 0", "tick 1199", "bsw report Steve", "tick", "bsw report Steve"));
        // 1199 ticks is 59.95 seconds, shown rounded down as 0:59; the single tick that follows
        // completes the home.
        assertTrue(out.contains("  Bed's home: candidate home at 0, 64, 0, 0:59 of 1:00 residence (1199 ticks)."));
        assertTrue(out.contains("  Members: Steve, Alex."));
        assertTrue(out.contains("Steve sees: Your home is established"));
        // Every member of the home gets the establishment message, not only the first to join.
        assertTrue(out.contains("Alex sees: Your home is established"));
        assertTrue(out.contains("  Residence: complete, because the home is established."));
    }

    @Test
    public void hostileNaturalSpawnsAreDeniedInsideAnActiveHome() throws Exception {
        // residenceMinutes 0 establishes the home on the first tick. The expected answers, in
        // order: zombie at 100, 64, 100 denied; cow spawned; zombie with the spawner reason
        // spawned; zombie at 300, 64, 0 spawned, beyond 128 blocks; creeper at 128, 64, -128
        // denied, so the edge counts as inside.
        String out = ServerRun.server(runDir("I:residenceMinutes=0"), script(STEVE_AT_HOME, "tick",
                "spawn minecraft:zombie 100 64 100", "spawn minecraft:cow 100 64 100",
                "spawn minecraft:zombie 100 64 100 0 spawner", "spawn minecraft:zombie 300 64 0",
                "spawn minecraft:creeper 128 64 -128"));
        assertEquals("denied spawned spawned spawned denied", verdicts(out));
    }

    /**
     * Keeps only lines that are exactly "denied" or "spawned", joined by single spaces in output
     * order; with no spawns the result is "".
     */
    private static String verdicts(String out) {
        StringBuilder verdicts = new StringBuilder();
        for (String line : out.split("\n")) {
            if (line.equals("denied") || line.equals("spawned")) {
                verdicts.append(verdicts.length() == 0 ? "" : " ").append(line);
            }
        }
        return verdicts.toString();
    }

    @Test
    public void wardLanternsChainProtectionAndFollowTheirSupport() throws Exception {
        // Lanterns are placed on stone at 150, 63, 0, under stone at 190, 70, 0 (hanging at 190,
        // 69, 0) and on a fence at 100, 63, 0. The second placement targets the lantern's own top
        // face. The later count of 2 shows it placed nothing, so it is the step expected to print
        // refused.
        String out = ServerRun.server(runDir("I:residenceMinutes=0"), script(STEVE_AT_HOME, "tick",
                "tp Steve 150 64 5", "setblock 150 63 0 minecraft:stone", "place Steve 150 63 0 up",
                "place Steve 150 64 0 up", "setblock 190 70 0 minecraft:stone", "place Steve 190 70 0 down",
                "setblock 100 63 0 minecraft:oak_fence", "place Steve 100 63 0 up", "tick",
                "look 150 64 0", "look 190 69 0", "use Steve 150 64 0", "spawn minecraft:zombie 220 64 0",
                "setblock 150 63 0 minecraft:air", "tick", "bsw dimension 0", "look 190 69 0"));
        assertTrue(out.contains("refused"));
        // The standing lantern at 150, 64, 0 lies within 128 blocks of the bed, so it is lit.
        assertTrue(out.contains("bedspawnward:ward_lantern[active=true,hanging=false] light 15"));
        // Reached only through the lantern at 150, 64, 0.
        assertTrue(out.contains("bedspawnward:ward_lantern[active=true,hanging=true] light 15"));
        // Using an active lantern tells the player it is active.
        assertTrue(out.contains("Steve sees: This Ward Lantern is active"));
        // Removing the stone under 150, 64, 0 drops that lantern on the next tick.
        assertTrue(out.contains("dropped bedspawnward:ward_lantern at 150, 64, 0"));
        // The lanterns at 100 and 190 remain, but only the fence lantern near the home is still
        // active.
        assertTrue(out.contains("Ward Lanterns in this dimension: 2, 1 of them active."));
        // With the chain broken, the hanging lantern goes dark and gives no light.
        assertTrue(out.contains("bedspawnward:ward_lantern[active=false,hanging=true] light 0"));
        // The one spawn, at 220, 64, 0, is beyond the home's 128 blocks, so its denial comes from
        // lantern protection.
        assertEquals("denied", verdicts(out));
        // The push reaction is checked with a null state: pistons must destroy a lantern, not move
        // it.
        assertEquals(EnumPushReaction.DESTROY, new BlockWardLantern().func_149656_h(null));
    }

    @Test
    public void aLanternInAnUnloadedAreaWaitsForItToLoad() throws Exception {
        // The lantern is placed while the home is still a candidate. Steve then goes 1000 blocks
        // away and the home is established by command, which needs allowStateCommands. The lantern
        // cannot be lit while nobody is near it. Once Steve returns, the next tick lights it.
        String out = ServerRun.server(runDir("I:residenceMinutes=1", "B:allowStateCommands=true"),
                script(STEVE_AT_HOME, "tp Steve 150 64 5", "setblock 150 63 0 minecraft:stone",
                        "place Steve 150 63 0 up", "tick", "tp Steve 1000 64 1000", "bsw establish Steve", "tick",
                        "look 150 64 0", "tp Steve 150 64 5", "tick", "look 150 64 0"));
        // While its chunk is unloaded, the lantern stays inactive with light 0.
        assertTrue(out.contains("bedspawnward:ward_lantern[active=false,hanging=false] light 0, chunk not loaded"));
        assertTrue(out.contains("bedspawnward:ward_lantern[active=true,hanging=false] light 15, chunk loaded"));
    }

    @Test
    public void aHomeWhoseBedIsGoneStopsProtectingUntilABedIsBack() throws Exception {
        // Breaking the bed makes the home dormant: a zombie spawns and the report says dormant.
        // After a new bed is placed and two ticks pass, spawns are denied again.
        String out = ServerRun.server(runDir("I:residenceMinutes=0"), script(STEVE_AT_HOME, "tick",
                "break Steve 0 64 0", "tick", "spawn minecraft:zombie 100 64 100", "bsw report Steve",
                "setblock 0 64 0 minecraft:bed", "tick 2", "spawn minecraft:zombie 100 64 100"));
        assertTrue(out.contains("  Bed's home: dormant home at 0, 64, 0"));
        assertEquals("spawned denied", verdicts(out));
    }

    @Test
    public void homesAndLanternsAreSavedAndRestored() throws Exception {
        // Both runs share this directory, so the second run sees the first run's save.
        Path dir = runDir("I:residenceMinutes=0");
        ServerRun.server(dir, script(STEVE_AT_HOME, "tick", "tp Steve 150 64 5",
                "setblock 150 63 0 minecraft:stone", "place Steve 150 63 0 up", "tick"));
        // This run only joins and reports, so the active home and lit lantern must come from the
        // file written by the first run.
        String out = ServerRun.server(dir, "join Steve", "bsw report Steve");
        assertTrue(out.contains("  Bed's home: active home at 0, 64, 0"));
        assertTrue(out.contains("  lantern at 150, 64, 0: active."));
    }

    @Test
    public void aFileOfANewerFormatIsRefusedAndKeptAsItIs() throws Exception {
        Path dir = runDir();
        // The file is written before the server starts, under the world's data folder.
        File file = dir.resolve("world/data/bedspawnward.dat").toFile();
        file.getParentFile().mkdirs();
        NBTTagCompound data = new NBTTagCompound();
        data.func_74768_a("version", 2);
        data.func_74782_a("homes", new NBTTagList());
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("data", data);
        NbtFiles.write(root, file);
        byte[] before = Files.readAllBytes(file.toPath());
        // The data compound has version 2, one above what the mod reads. save-all must leave the
        // file byte for byte as written, as the array comparison checks.
        String out = ServerRun.server(dir, "bsw dimension 0", "save-all");
        assertTrue(out.contains("Dimension 0 has no ward, because its stored file data/bedspawnward.dat cannot be used:"
                + " it was written by a newer version of the mod (format 2, this version reads 1)."));
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void theCommandAnswersItsFormsAndChangesStateBehindItsGate() throws Exception {
        // The script covers usage, a wrong word count, an unknown player and an unprivileged
        // caller. It then checks tab completion, crediting, clearing, establishing and, after op,
        // the here query.
        String out = ServerRun.server(runDir("I:residenceMinutes=1", "B:allowStateCommands=true"),
                script(STEVE_AT_HOME, "bsw", "bsw report 1 2", "bsw report Bob", "as Steve bsw report",
                        "tab bsw re", "tab bsw clear ", "tick", "bsw addtime 0 Steve",
                        "bsw addtime 2 Steve", "bsw clear Steve", "bsw report Steve", "bsw establish Steve",
                        "op Steve", "as Steve bsw here"));
        assertTrue(out.contains("Usage: /bedspawnward <report|dimension|refresh|reload|addtime|establish|clear>"));
        assertTrue(out.contains("Usage: /bedspawnward report [<player>] [<x> <y> <z>]"));
        assertTrue(out.contains("That player cannot be found"));
        assertTrue(out.contains("Steve sees: You do not have permission to use this command"));
        // Completing "re" lists the three subcommands starting with it; completing after "clear "
        // lists player names.
        assertTrue(out.contains("report, refresh, reload\nSteve\n"));
        // addtime 0 credits nothing, so the home holds only the one tick counted, shown as 0:00.
        assertTrue(out.contains("Credited 0 tick(s) to candidate home at 0, 64, 0.\n  It now holds 0:00 of 1:00"));
        // addtime 2 asks for more than the 1199 ticks the home still lacks after that tick, so
        // only 1199 are credited.
        assertTrue(out.contains("Credited 1199 tick(s) to active home at 0, 64, 0.\n"));
        assertTrue(out.contains("  It is now established."));
        assertTrue(out.contains("Removed the active home at 0, 64, 0."));
        // After clear, the respawn bed has no home, so residence stops until a new one is made.
        assertTrue(out.contains("  Residence: stopped, because no home matches this respawn bed yet."));
        assertTrue(out.contains("Established a home at 0, 64, 0 in dimension 0, protecting 128 blocks on each axis."));
        assertTrue(out.contains("Steve sees: Protected: yes, by 1 volume(s)."));
    }

    @Test
    public void reloadReportsWhatChangedInTheFile() throws Exception {
        Path dir = runDir();
        Path config = dir.resolve("config/bedspawnward.cfg");
        // Runs between two reloads. It replaces I:residenceMinutes=90 in the file, so the file
        // must by then hold that default even though runDir wrote an empty block.
        Runnable edit = () -> {
            try {
                String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
                Files.write(config, text.replace("I:residenceMinutes=90", "I:residenceMinutes=20000")
                        .getBytes(StandardCharsets.UTF_8));
            } catch (IOException unwritable) {
                // Runnable.run cannot throw the checked IOException, so it is rethrown unchecked
                // and fails the test.
                throw new AssertionError(unwritable);
            }
        };
        // The inline lambda needs the Runnable cast because the script parameter is Object, which
        // gives it no target type.
        String out = ServerRun.server(dir, "bsw reload", edit, "bsw reload", (Runnable) () -> config.toFile().delete(),
                "bsw reload");
        // The first reload finds the file as the server left it, so nothing changes.
        assertTrue(out.contains("Read bedspawnward.cfg.\n  Nothing changed.\n"));
        // The change is reported as read, 20000, and then corrected to the bound 10080.
        assertTrue(out.contains("  residenceMinutes: 90 -> 20000\n"
                + "  residenceMinutes was 20000, outside 0 to 10080. Using 10080 instead."));
        // Deleting the file makes reload create an empty one, which brings back the default 90.
        assertTrue(out.contains("  There was no bedspawnward.cfg, so an empty one was created."));
        assertTrue(out.contains("  residenceMinutes: 10080 -> 90"));
    }

    @Test
    public void theSettingsScreenAppliesItsValuesWithTheBounds() throws Exception {
        // The settings screen applies its values through the same bounds as the file, so 600
        // becomes 512 and a player 300 blocks away still counts residence.
        String out = ServerRun.client(runDir("B:allowStateCommands=true"), script(STEVE_AT_HOME,
                "settings residenceRadius 600", "tp Steve 300 64 0", "tick", "bsw report Steve",
                "bsw establish Steve", "spawn minecraft:zombie 10 64 10", "settings allowedEntities minecraft:zombie",
                "tick", "spawn minecraft:zombie 10 64 10", "settings enabledDimensions 0", "tick",
                "bsw dimension -1", "settings debugLogging true", "break Steve 0 64 0", "tick"));
        assertTrue(out.contains("Config value residenceRadius was 600, outside 0 to 512. Using 512 instead."));
        assertTrue(out.contains("  Residence: counting."));
        // The first zombie is denied. Once allowedEntities names minecraft:zombie, the next one
        // spawns.
        assertEquals("denied spawned", verdicts(out));
        // Once enabledDimensions holds only 0, dimension -1 reports that nothing there protects.
        assertTrue(out.contains("This dimension is not in enabledDimensions, so nothing here protects."));
        // This line appears only because debugLogging was just set to true, since
        // WardLog.transition logs only while debug is on.
        assertTrue(out.contains("is dormant now: the bed is missing or obstructed at its anchor 0, 64, 0"));
    }
}
