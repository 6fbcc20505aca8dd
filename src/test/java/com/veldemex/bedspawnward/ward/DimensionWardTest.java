/*
 * Tests how a DimensionWard groups respawn beds into homes and moves players between them. A bed
 * joins the nearest home within WardConfig.relocationTolerance or founds its own home. An anchor
 * moves only when its bed was not usable. Candidate and established memberships are kept or
 * dropped as players change beds. The last test shows a disabled dimension protects nothing until
 * applyConfiguration enables it.
 */
package com.veldemex.bedspawnward.ward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldemex.bedspawnward.TestConfig;
import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.home.Home;
import com.veldemex.bedspawnward.home.HomeView;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;

public class DimensionWardTest {

    @After
    public void restore() {
        TestConfig.restore();
    }

    /**
     * Builds a home anchored at (x, y, z), optionally established, with the given members added.
     */
    private static Home home(int x, int y, int z, boolean established, UUID... members) {
        Home home = new Home(UUID.randomUUID(), new WardPos(x, y, z));
        if (established) {
            home.establish();
        }
        for (UUID member : members) {
            home.addMember(member);
        }
        return home;
    }

    @Test
    public void aBedJoinsTheNearestHomeWithinTolerance() {
        Home farther = home(3, 0, 3, false);
        Home nearerInLine = home(3, 0, 1, false);
        DimensionWard ward = new DimensionWard(0, Arrays.asList(farther, nearerInLine));
        // Distance here is the largest gap on any axis. (3,0,1) and (3,0,3) are both 3 from the
        // origin, and the tie goes to (3,0,1) even though it is listed second.
        assertEquals(nearerInLine.id(), ward.observeRespawnBed(UUID.randomUUID(), "Steve", 0, 0, 0).id());

        Home nearerInCube = home(2, 2, 2, false);
        ward = new DimensionWard(0, Arrays.asList(home(3, 0, 0, false), nearerInCube));
        // (2,2,2) is 2 away on its largest axis, so it beats (3,0,0) at 3, though it is farther in
        // a straight line.
        assertEquals(nearerInCube.id(), ward.observeRespawnBed(UUID.randomUUID(), "Alex", 0, 0, 0).id());

        // With tolerance 1, neither home at distance 2 or 3 is close enough, so Bob's bed founds a
        // third home anchored at the bed.
        WardConfig.relocationTolerance = 1;
        HomeView own = ward.observeRespawnBed(UUID.randomUUID(), "Bob", 0, 0, 0);
        assertEquals(new WardPos(0, 0, 0), own.anchor());
        assertEquals(3, ward.homeCount());
    }

    @Test
    public void onlyAnAnchorWhoseBedWasNotUsableMovesToTheNewBed() {
        Home usable = home(0, 0, 0, false);
        Home unusable = home(500, 0, 0, false);
        unusable.setAnchorValid(false);
        DimensionWard ward = new DimensionWard(0, Arrays.asList(usable, unusable));
        // Steve's bed is 1 from a usable anchor, which stays put. Alex's bed is 1 from an invalid
        // anchor, which moves to (501,0,0) and becomes valid again.
        ward.observeRespawnBed(UUID.randomUUID(), "Steve", 1, 0, 0);
        ward.observeRespawnBed(UUID.randomUUID(), "Alex", 501, 0, 0);
        assertEquals(new WardPos(0, 0, 0), ward.home(usable.id()).anchor());
        assertEquals(new WardPos(501, 0, 0), ward.home(unusable.id()).anchor());
        assertTrue(ward.home(unusable.id()).isAnchorValid());
    }

    @Test
    public void aCandidateLeavesOtherCandidatesAndAnEstablishedHomeTakesAll() {
        // Zero minutes lets the first residence tick establish the new home at once.
        WardConfig.residenceMinutes = 0;
        UUID player = UUID.randomUUID();
        Home established = home(0, 0, 0, true, player);
        Home candidate = home(500, 0, 0, false, player);
        DimensionWard ward = new DimensionWard(0, Arrays.asList(established, candidate));
        // A bed 1000 away founds a new home. The player leaves the other candidate but stays in
        // the established home.
        HomeView fresh = ward.observeRespawnBed(player, "Steve", 1000, 0, 0);
        assertFalse(ward.home(candidate.id()).hasMember(player));
        assertTrue(ward.home(established.id()).hasMember(player));

        // Once the new home is established, the player is dropped from the old established home as
        // well.
        assertTrue(ward.creditResidenceTick(fresh.id()));
        assertFalse(ward.home(established.id()).hasMember(player));
        assertTrue(fresh.hasMember(player));
    }

    @Test
    public void aPlayerWithoutABedLeavesCandidatesButNotEstablishedHomes() {
        UUID player = UUID.randomUUID();
        Home established = home(0, 0, 0, true, player);
        Home candidate = home(500, 0, 0, false, player);
        DimensionWard ward = new DimensionWard(0, Arrays.asList(established, candidate));
        // Having no bed removes the player from candidate homes only.
        ward.observeNoBed(player, "Steve");
        assertFalse(ward.home(candidate.id()).hasMember(player));
        assertTrue(ward.home(established.id()).hasMember(player));
    }

    @Test
    public void aDisabledDimensionProtectsNothing() {
        Home active = home(0, 0, 0, true, UUID.randomUUID());
        // Built disabled, with an established home at the origin and a lantern at (100,0,0). Both
        // read as inactive until applyConfiguration turns the dimension on.
        DimensionWard ward = new DimensionWard(0, false, Collections.singletonList(active),
                Collections.singletonList(new WardPos(100, 0, 0)));
        assertFalse(ward.isProtected(0, 0, 0));
        assertFalse(ward.isLanternActive(100, 0, 0));
        ward.applyConfiguration(true, "enabled");
        assertTrue(ward.isProtected(0, 0, 0));
        assertTrue(ward.isLanternActive(100, 0, 0));
    }
}
