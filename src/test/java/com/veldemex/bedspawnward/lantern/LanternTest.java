/*
 * Tests the lantern side without a world: BlockWardLantern's metadata and support rules,
 * LanternVisuals ticking against FakeBlocks, and the PendingCorrections queue. The visuals tests
 * build a WardService with one established home and lanterns 1000 blocks apart in dimension 0,
 * tick it, then check what the service keeps or what the fake was told to show.
 */
package com.veldemex.bedspawnward.lantern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldemex.bedspawnward.TestConfig;
import com.veldemex.bedspawnward.home.Home;
import com.veldemex.bedspawnward.ward.DimensionWard;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;

import org.junit.After;
import org.junit.Test;

public class LanternTest {

    @After
    public void restore() {
        TestConfig.restore();
    }

    @Test
    public void metaHoldsBothProperties() {
        BlockWardLantern lantern = new BlockWardLantern();
        // Four values cover both flags: bit 1 is ACTIVE, bit 2 is HANGING, so 3 is both; each
        // state maps back to its own meta.
        for (int meta = 0; meta < 4; meta++) {
            IBlockState state = lantern.func_176203_a(meta);
            assertEquals(meta, lantern.func_176201_c(state));
            assertEquals((meta & 1) != 0, state.func_177229_b(BlockWardLantern.ACTIVE));
            assertEquals((meta & 2) != 0, state.func_177229_b(BlockWardLantern.HANGING));
        }
    }

    @Test
    public void solidFacesAndPostsHoldALantern() {
        // Full faces and every centre post shape hold a lantern; UNDEFINED does not.
        for (BlockFaceShape shape : new BlockFaceShape[] {
            BlockFaceShape.SOLID, BlockFaceShape.CENTER, BlockFaceShape.CENTER_BIG, BlockFaceShape.CENTER_SMALL }) {
            assertTrue(BlockWardLantern.supports(shape));
        }
        assertFalse(BlockWardLantern.supports(BlockFaceShape.UNDEFINED));
    }

    /** Answers the same look for every lantern, and records the looks it is told to show. */
    private static final class FakeBlocks implements LanternBlocks {
        /**
         * Not final, so a test can change the answer between ticks.
         */
        Look look;
        final List<String> shown = new ArrayList<>();

        FakeBlocks(Look look) {
            this.look = look;
        }

        @Override
        public Look look(int x, int y, int z) {
            return look;
        }

        @Override
        public void setActive(int x, int y, int z, boolean active) {
            // Records x followed by lit or dark, in call order.
            shown.add(x + (active ? " lit" : " dark"));
        }
    }

    private static WardService serviceWithLanterns(int count) {
        List<WardPos> lanterns = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Lanterns sit at x 0, 1000, 2000 and so on.
            lanterns.add(new WardPos(i * 1000, 0, 0));
        }
        Home home = new Home(UUID.randomUUID(), new WardPos(0, 0, 0));
        home.establish();
        home.addMember(UUID.randomUUID());
        WardService service = WardService.start();
        service.attach(new DimensionWard(0, true, Collections.singletonList(home), lanterns));
        return service;
    }

    @Test
    public void aTickDropsAtMostItsBudgetAndDefersTheRestToTheNextTick() {
        // Every lantern looks missing, so each is a drop. With DROPS_PER_TICK + 2 lanterns, the
        // first tick removes DROPS_PER_TICK and leaves 2; the second removes the rest.
        WardService service = serviceWithLanterns(LanternVisuals.DROPS_PER_TICK + 2);
        LanternVisuals visuals = new LanternVisuals();
        FakeBlocks gone = new FakeBlocks(LanternBlocks.Look.NO_LANTERN);
        visuals.tickDimension(gone, service, 0);
        assertEquals(2, service.lanterns(0).size());
        visuals.tickDimension(gone, service, 0);
        assertEquals(0, service.lanterns(0).size());
    }

    @Test
    public void aLanternInAnUnreadableAreaIsRetriedOnceAnAreaLoads() {
        WardService service = serviceWithLanterns(1);
        LanternVisuals visuals = new LanternVisuals();
        // UNWRITABLE parks the lantern. A tick after the look turns DARK still shows nothing, and
        // only after areaLoaded(0) does the lantern at x 0 get lit.
        FakeBlocks blocks = new FakeBlocks(LanternBlocks.Look.UNWRITABLE);
        visuals.tickDimension(blocks, service, 0);
        blocks.look = LanternBlocks.Look.DARK;
        visuals.tickDimension(blocks, service, 0);
        assertEquals(Collections.emptyList(), blocks.shown);
        visuals.areaLoaded(0);
        visuals.tickDimension(blocks, service, 0);
        assertEquals(Collections.singletonList("0 lit"), blocks.shown);
    }

    @Test
    public void onlyLanternsMarkedDueAreTakenAndNoMoreThanAsked() {
        PendingCorrections pending = new PendingCorrections();
        pending.add(0, new WardPos(1, 0, 0));
        pending.add(0, new WardPos(2, 0, 0));
        pending.add(0, new WardPos(3, 0, 0));
        // Added entries are not due until retryAll marks them.
        assertEquals(Collections.emptyList(), pending.takeDue(0, 10));
        pending.retryAll(0);
        // Added after retryAll, so x 4 stays waiting.
        pending.add(0, new WardPos(4, 0, 0));
        assertEquals(3, pending.due(0));
        // Of the three due, two are taken, leaving one due and two in all. The last one out is x
        // 3, so due entries come out in the order they were added.
        assertEquals(2, pending.takeDue(0, 2).size());
        assertEquals(1, pending.due(0));
        assertEquals(2, pending.count(0));
        assertEquals(Collections.singletonList(new WardPos(3, 0, 0)), pending.takeDue(0, 10));
    }
}
