/*
 * Tests the bounds of ProtectionVolume's cube and how NetworkSolver chains active lanterns outward
 * from home anchors.
 */
package com.veldemex.bedspawnward.ward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class ProtectionTest {

    @Test
    public void aCubeHoldsItsEdgesAndFloorsNegativeCoordinates() {
        // Radius 2 around block 0 covers blocks -2 to 2, so a point counts while its floor is in
        // that range. 2.9 floors to 2 and is inside, while 3.0 is not, and -2.5 floors to -3 and
        // falls outside.
        ProtectionVolume volume = new ProtectionVolume(0, 0, 0, 2);
        assertTrue(volume.contains(2.9, -2.0, 0.0));
        assertTrue(volume.contains(-0.5, 0.0, -2.0));
        assertFalse(volume.contains(3.0, 0.0, 0.0));
        assertFalse(volume.contains(-2.5, 0.0, 0.0));
    }

    @Test
    public void lanternsChainFromAHomeThroughOverlappingLanterns() {
        WardPos touchingHome = new WardPos(15, 0, 0);
        WardPos throughLantern = new WardPos(25, 0, 0);
        WardPos tooFar = new WardPos(36, 0, 0);
        // Home radius is 10 and lantern radius 5. The lantern at 15 is exactly 10+5 from the home,
        // and the one at 25 is exactly 5+5 from that lantern. The one at 36 is 11 from 25, so it
        // stays out.
        assertEquals(new HashSet<>(Arrays.asList(touchingHome, throughLantern)),
                NetworkSolver.activeLanterns(Collections.singletonList(new WardPos(0, 0, 0)), 10,
                        Arrays.asList(throughLantern, tooFar, touchingHome), 5));
        // Without any home, no lantern is active, even one placed where a home's range would reach
        // it.
        assertTrue(NetworkSolver.activeLanterns(Collections.<WardPos>emptyList(), 10,
                Collections.singletonList(touchingHome), 5).isEmpty());
    }
}
