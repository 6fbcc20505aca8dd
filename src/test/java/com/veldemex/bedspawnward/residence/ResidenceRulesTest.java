/*
 * Tests how a player standing at their respawn bed is judged for residence. It checks which single
 * blocker ResidenceRules reports, and in what order the checks run. It checks how
 * ResidenceTicker.evaluate and creditTick match readings to homes held in a WardService. It also
 * checks how DimensionWard counts residence ticks until a home becomes established. Some tests
 * change WardConfig statics, which TestConfig puts back after each test.
 */
package com.veldemex.bedspawnward.residence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.veldemex.bedspawnward.TestConfig;
import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.home.Home;
import com.veldemex.bedspawnward.residence.ResidenceRules.Blocker;
import com.veldemex.bedspawnward.ward.DimensionWard;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardService;

import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;

public class ResidenceRulesTest {

    /**
     * Runs after every test, so a WardConfig value a test sets, such as residenceMinutes, is put
     * back before the next test.
     */
    @After
    public void restore() {
        TestConfig.restore();
    }

    /**
     * Builds a living player whose respawn point is a valid bed at (x, y, z), standing 1.5 along x
     * from the bed. With radius 5 in the first test that spot is inside the area, and moving to x
     * 6.0 puts it outside.
     */
    private static PlayerReading readingAtBed(UUID player, int x, int y, int z) {
        PlayerReading reading = new PlayerReading();
        reading.player = player;
        reading.name = player.toString();
        reading.alive = true;
        reading.hasRespawnPoint = true;
        reading.bedState = PlayerReading.BedState.VALID;
        reading.bedX = x;
        reading.bedY = y;
        reading.bedZ = z;
        reading.x = x + 1.5;
        reading.y = y;
        reading.z = z;
        return reading;
    }

    /** Each check fails in turn, last first, so every blocker shows while the checks before it pass. */
    @Test
    public void blockersComeInTheirOrder() {
        PlayerReading reading = readingAtBed(UUID.randomUUID(), 0, 64, 0);
        Home home = new Home(UUID.randomUUID(), new WardPos(0, 64, 0));
        // With every check passing, the blocker is NONE. Each following step breaks one more
        // check, and the expected blocker changes to the check just broken.
        assertEquals(Blocker.NONE, ResidenceRules.blocker(reading, true, home, 5));
        reading.x = 6.0;
        assertEquals(Blocker.OUTSIDE_AREA, ResidenceRules.blocker(reading, true, home, 5));
        reading.alive = false;
        assertEquals(Blocker.DEAD, ResidenceRules.blocker(reading, true, home, 5));
        home.setAnchorValid(false);
        assertEquals(Blocker.ANCHOR_NOT_USABLE, ResidenceRules.blocker(reading, true, home, 5));
        reading.bedX = 1;
        assertEquals(Blocker.NOT_THE_ANCHOR, ResidenceRules.blocker(reading, true, home, 5));
        // Establishing the home outranks the bed one block from the anchor, the invalid anchor,
        // death and distance, all of which still fail here.
        home.establish();
        assertEquals(Blocker.ESTABLISHED, ResidenceRules.blocker(reading, true, home, 5));
        // A null home means no home is recorded at the bed. It is reported only while the bed
        // state is still VALID.
        assertEquals(Blocker.NO_HOME_AT_BED, ResidenceRules.blocker(reading, true, null, 5));
        reading.bedState = PlayerReading.BedState.NOT_LOADED;
        assertEquals(Blocker.BED_NOT_LOADED, ResidenceRules.blocker(reading, true, null, 5));
        reading.bedState = PlayerReading.BedState.MISSING;
        assertEquals(Blocker.BED_MISSING, ResidenceRules.blocker(reading, true, null, 5));
        reading.hasRespawnPoint = false;
        assertEquals(Blocker.NO_RESPAWN_POINT, ResidenceRules.blocker(reading, true, null, 5));
        // A false second argument disables the dimension. That check comes first, so it is
        // reported even with no respawn point.
        assertEquals(Blocker.DIMENSION_DISABLED, ResidenceRules.blocker(reading, false, null, 5));
    }

    @Test
    public void aBedInAnUnloadedChunkCountsOnlyForAMemberOfTheHomeRecordedThere() {
        UUID member = UUID.randomUUID();
        Home home = new Home(UUID.randomUUID(), new WardPos(0, 64, 0));
        home.addMember(member);
        WardService service = WardService.start();
        service.attach(new DimensionWard(0, Collections.singletonList(home)));

        PlayerReading ofMember = readingAtBed(member, 0, 64, 0);
        ofMember.bedState = PlayerReading.BedState.NOT_LOADED;
        // The member's bed chunk is not loaded, yet evaluate still finds the home recorded at
        // (0,64,0) and reports NONE.
        ResidenceTicker.evaluate(service, ofMember, true);
        assertNotNull(ofMember.homeId);
        assertEquals(Blocker.NONE, ofMember.blocker);

        PlayerReading ofStranger = readingAtBed(UUID.randomUUID(), 0, 64, 0);
        ofStranger.bedState = PlayerReading.BedState.NOT_LOADED;
        // A non-member at the same unloaded bed gets no home id and BED_NOT_LOADED instead.
        ResidenceTicker.evaluate(service, ofStranger, true);
        assertNull(ofStranger.homeId);
        assertEquals(Blocker.BED_NOT_LOADED, ofStranger.blocker);
    }

    @Test
    public void aHomeGainsOneTickPerTickHoweverManyPlayersCount() {
        WardService service = WardService.start();
        service.attach(new DimensionWard(0));
        PlayerReading[] readings = {
            readingAtBed(UUID.randomUUID(), 0, 64, 0), readingAtBed(UUID.randomUUID(), 0, 64, 0) };
        ResidenceTicker ticker = new ResidenceTicker();
        // The ward starts without homes here. Both readings end up with one shared home id, and
        // two calls give that home 2 residence ticks, not the 4 that counting per player would
        // give.
        ticker.creditTick(service, readings, 2);
        ticker.creditTick(service, readings, 2);
        assertEquals(readings[0].homeId, readings[1].homeId);
        assertEquals(2L, service.home(0, readings[0].homeId).residenceTicks());
    }

    @Test
    public void aHomeIsEstablishedAtExactlyResidenceMinutesOrAtOnceForZero() {
        WardConfig.residenceMinutes = 1;
        Home home = new Home(UUID.randomUUID(), new WardPos(0, 64, 0));
        DimensionWard ward = new DimensionWard(0, Collections.singletonList(home));
        // With residenceMinutes 1, ticks 1 to 1199 leave the home unestablished, and the 1200th
        // call returns true. That is one minute at the game's 20 ticks per second.
        for (int tick = 1; tick < 1200; tick++) {
            ward.creditResidenceTick(home.id());
        }
        assertEquals(false, ward.home(home.id()).isEstablished());
        assertEquals(true, ward.creditResidenceTick(home.id()));

        // With 0 minutes, the very first credit already establishes a fresh home.
        WardConfig.residenceMinutes = 0;
        Home fresh = new Home(UUID.randomUUID(), new WardPos(0, 64, 0));
        assertEquals(true, new DimensionWard(0, Collections.singletonList(fresh)).creditResidenceTick(fresh.id()));
    }
}
