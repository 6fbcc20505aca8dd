/*
 * Checks the order Home.state() decides in. An unestablished home is CANDIDATE even with a bad
 * anchor. Once established it is UNCLAIMED without members, DORMANT with one but a bad anchor, and
 * ACTIVE once the anchor is valid.
 */
package com.veldemex.bedspawnward.home;

import static org.junit.Assert.assertEquals;

import com.veldemex.bedspawnward.ward.WardPos;

import java.util.UUID;

import org.junit.Test;

public class HomeTest {

    @Test
    public void stateIsDecidedByEstablishmentThenMembersThenTheAnchor() {
        Home home = new Home(UUID.randomUUID(), new WardPos(0, 64, 0));
        home.setAnchorValid(false);
        assertEquals(HomeState.CANDIDATE, home.state());
        home.establish();
        assertEquals(HomeState.UNCLAIMED, home.state());
        home.addMember(UUID.randomUUID());
        assertEquals(HomeState.DORMANT, home.state());
        home.setAnchorValid(true);
        assertEquals(HomeState.ACTIVE, home.state());
    }
}
