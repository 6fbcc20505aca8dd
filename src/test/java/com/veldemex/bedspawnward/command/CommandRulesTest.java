/*
 * Checks WardCommand and WardReport rules without a server: report shapes by word count, the ticks
 * addtime credits, the two refusals, the time display and the lantern-list cutoff.
 * TestConfig.restore runs after each test, because these rules read and change the shared config
 * and service.
 */
package com.veldemex.bedspawnward.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldemex.bedspawnward.TestConfig;
import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.ward.DimensionWard;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

import org.junit.After;
import org.junit.Test;

public class CommandRulesTest {

    @After
    public void restore() {
        TestConfig.restore();
    }

    /** Keeps what it is told. */
    private static final class Sender implements ICommandSender {
        final List<String> told = new ArrayList<>();

        @Override
        public void func_145747_a(ITextComponent message) {
            told.add(message.text());
        }

        @Override
        public World func_130014_f_() {
            return null;
        }

        @Override
        public BlockPos func_180425_c() {
            return new BlockPos(0, 0, 0);
        }

        @Override
        public int permissionLevel() {
            return 4;
        }
    }

    /**
     * Word counts include "report". 1 reports on oneself and 2 names a player. 4 is a position
     * starting at index 1, and 5 is a player plus a position starting at index 2. 3 and 6 are
     * wrong.
     */
    @Test
    public void reportFormsGoByWordCount() {
        assertEquals(WardCommand.Shape.SELF, WardCommand.reportShape(1));
        assertEquals(WardCommand.Shape.PLAYER, WardCommand.reportShape(2));
        assertEquals(WardCommand.Shape.WRONG, WardCommand.reportShape(3));
        assertEquals(1, WardCommand.reportShape(4).positionIndex());
        assertEquals(WardCommand.Shape.PLAYER_AND_POSITION, WardCommand.reportShape(5));
        assertEquals(2, WardCommand.reportShape(5).positionIndex());
        assertEquals(WardCommand.Shape.WRONG, WardCommand.reportShape(6));
    }

    /**
     * With 1 minute a home needs 1200 ticks. At 0 residence the 100 asked are credited; at 1000
     * only the 200 still missing of the 5000 asked; at 1300, already past 1200, still 1.
     */
    @Test
    public void aCreditIsWhatTheHomeStillNeedsButAtLeastOneTick() {
        WardConfig.residenceMinutes = 1;
        assertEquals(100L, WardCommand.ticksToCredit(100, 0));
        assertEquals(200L, WardCommand.ticksToCredit(5000, 1000));
        assertEquals(1L, WardCommand.ticksToCredit(5000, 1300));
    }

    /**
     * The gate refuses until allowStateCommands is true, and -1 is refused once only 0 is enabled.
     * Only refusals send a message, so the sender ends with exactly 2.
     */
    @Test
    public void changesAreRefusedBehindTheGateAndInADisabledDimension() {
        Sender sender = new Sender();
        assertTrue(WardCommand.refusedByGate(sender));
        WardConfig.allowStateCommands = true;
        assertFalse(WardCommand.refusedByGate(sender));
        WardConfig.enabledDimensions = new int[] { 0 };
        assertFalse(WardCommand.refusedByDisabledDimension(sender, 0));
        assertTrue(WardCommand.refusedByDisabledDimension(sender, -1));
        assertEquals(2, sender.told.size());
        assertTrue(sender.told.get(0).startsWith("Refused. Set allowStateCommands to true"));
        assertTrue(sender.told.get(1).startsWith("Refused. Dimension -1 is not in enabledDimensions"));
    }

    /**
     * Ticks are divided by 20 and rounded down: 1830 is 91.5 s, 1:31; 119 is 5.95 s, 0:05; 144000
     * is 7200 s, 120:00.
     */
    @Test
    public void timeReadsAsMinutesAndSeconds() {
        assertEquals("1:31", WardReport.minutes(1830));
        assertEquals("0:05", WardReport.minutes(119));
        assertEquals("120:00", WardReport.minutes(144000));
    }

    /**
     * A fresh service with count lanterns along x in dimension 0; only the lantern section of its
     * snapshot is rendered.
     */
    private static List<String> lanternLines(int count) {
        List<WardPos> lanterns = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            lanterns.add(new WardPos(i, 0, 0));
        }
        WardService service = WardService.start();
        service.attach(new DimensionWard(0, true, Collections.emptyList(), lanterns));
        List<String> out = new ArrayList<>();
        WardReport.lanterns(out, service.snapshot(0, 0, 0, 0));
        return out;
    }

    @Test
    public void theLanternListShowsSixteenAndCountsTheRest() {
        // One header line, then up to LISTED_LANTERNS lanterns. Twenty lanterns leave four over,
        // summed up in one "and 4 more." line. Exactly LISTED_LANTERNS adds no such line.
        List<String> twenty = lanternLines(20);
        assertEquals(1 + WardReport.LISTED_LANTERNS + 1, twenty.size());
        assertEquals("  and 4 more.", twenty.get(twenty.size() - 1));
        assertEquals(1 + WardReport.LISTED_LANTERNS, lanternLines(WardReport.LISTED_LANTERNS).size());
    }
}
