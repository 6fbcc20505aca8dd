/*
 * Tests the upkeep of bed anchors. It covers ValiditySweeper's bounded pending queue and its
 * per-tick sweep, and that only a readable bed result changes a home's anchor validity. It covers
 * which anchors BedBreakWatcher queues around a broken bed, and LoadedArea's rule that an area is
 * readable only when every chunk it touches is loaded. FakeReader answers every read with one
 * fixed result and logs each position read, so tests can count the sweeper's reads and check their
 * order.
 */
package com.veldemex.bedspawnward.upkeep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldemex.bedspawnward.TestConfig;
import com.veldemex.bedspawnward.home.Home;
import com.veldemex.bedspawnward.ward.DimensionWard;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.storage.MapStorage;

import org.junit.After;
import org.junit.Test;

public class UpkeepTest {

    @After
    public void restore() {
        TestConfig.restore();
    }

    /** Reads every spot as one result, and records the spots read. */
    private static final class FakeReader implements BedReader {
        final Result result;
        final List<String> read = new ArrayList<>();

        FakeReader(Result result) {
            this.result = result;
        }

        @Override
        public Result read(int x, int y, int z) {
            // Positions are logged as "x y z" strings, so tests can compare them with plain string
            // lists.
            read.add(x + " " + y + " " + z);
            return result;
        }
    }

    /**
     * Puts all the given homes into one DimensionWard for dimension 0 of a newly started service.
     */
    private static WardService serviceWithHomes(Home... homes) {
        WardService service = WardService.start();
        service.attach(new DimensionWard(0, Arrays.asList(homes)));
        return service;
    }

    private static Home home(int x, int y, int z) {
        return new Home(UUID.randomUUID(), new WardPos(x, y, z));
    }

    @Test
    public void theQueueAndTheSweepKeepToTheirLimits() {
        Home[] homes = new Home[6];
        for (int i = 0; i < homes.length; i++) {
            homes[i] = home(i, 0, 0);
        }
        WardService service = serviceWithHomes(homes);
        ValiditySweeper sweeper = new ValiditySweeper();
        // Queues PENDING_CAPACITY + 1 checks of the same spot. Reads then total PENDING_CAPACITY
        // plus CHECKS_PER_TICK, so the extra entry was dropped, and each queued duplicate was
        // still read.
        for (int i = 0; i <= ValiditySweeper.PENDING_CAPACITY; i++) {
            sweeper.checkSoon(0, 0, 0, 0, ValiditySweeper.FOUND_BY_BREAK);
        }
        FakeReader reader = new FakeReader(BedReader.Result.USABLE);
        sweeper.tickDimension(service, 0, reader);
        assertEquals(ValiditySweeper.PENDING_CAPACITY + ValiditySweeper.CHECKS_PER_TICK, reader.read.size());
    }

    @Test
    public void onlyAReadableBedChangesAHome() {
        Home usable = home(0, 0, 0);
        Home missing = home(10, 0, 0);
        missing.setAnchorValid(false);
        WardService service = serviceWithHomes(usable, missing);
        // UNREADABLE changes nothing: the usable home stays valid and the invalid one is not made
        // valid.
        new ValiditySweeper().tickDimension(service, 0, new FakeReader(BedReader.Result.UNREADABLE));
        assertTrue(service.home(0, usable.id()).isAnchorValid());
        assertFalse(service.home(0, missing.id()).isAnchorValid());
        // NOT_USABLE is a readable answer, so it marks the usable home's anchor invalid.
        new ValiditySweeper().tickDimension(service, 0, new FakeReader(BedReader.Result.NOT_USABLE));
        assertFalse(service.home(0, usable.id()).isAnchorValid());
    }

    @Test
    public void aBrokenBedQueuesTheAnchorsBesideItOnly() {
        // The bed breaks at (10,64,20). Homes at (11,64,20) and (10,64,21) sit beside it along one
        // horizontal axis. (11,64,21) is diagonal and (10,65,20) is above, so those two are not
        // queued.
        WardService service = serviceWithHomes(home(11, 64, 20), home(10, 64, 21), home(11, 64, 21), home(10, 65, 20));
        ValiditySweeper sweeper = new ValiditySweeper();
        BedBreakWatcher.bedBroken(service, sweeper, 0, 10, 64, 20);
        FakeReader reader = new FakeReader(BedReader.Result.USABLE);
        sweeper.tickDimension(service, 0, reader);
        // The two queued neighbours are read first, in that order, and the sweep then adds
        // CHECKS_PER_TICK reads.
        assertEquals(Arrays.asList("11 64 20", "10 64 21"), reader.read.subList(0, 2));
        assertEquals(2 + ValiditySweeper.CHECKS_PER_TICK, reader.read.size());
    }

    @Test
    public void anAreaIsReadableWhenEveryChunkItTouchesIsLoaded() {
        // Chunks are put into the provider's map by hand: chunk (-1,0) first, later chunk (0,0).
        WorldServer world = new WorldServer(new WorldProvider(0, null), new MapStorage(new File("unused")));
        world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(-1, 0), new Chunk(world));
        // Take the arguments as block x -1, z 5 and a reach. A reach of 0 stays in chunk (-1,0),
        // while a reach of 2 spans x -3 to 1 and so also needs chunk (0,0).
        assertTrue(LoadedArea.isReadable(world, -1, 5, 0));
        assertFalse(LoadedArea.isReadable(world, -1, 5, 2));
        Chunk unloading = new Chunk(world);
        world.func_72863_F().field_73244_f.put(ChunkPos.func_77272_a(0, 0), unloading);
        assertTrue(LoadedArea.isReadable(world, -1, 5, 2));
        // Setting field_189550_d on the chunk named unloading makes the area unreadable again, so
        // a chunk flagged this way is not counted as loaded.
        unloading.field_189550_d = true;
        assertFalse(LoadedArea.isReadable(world, -1, 5, 2));
    }
}
