/*
 * Tests HostilePolicy, which builds a blocked set from one list and two arrays of ids. It also
 * checks how HostilePolicy splits configured ids that are not known into mistakes and ids of
 * absent mods. Finally it checks that SpawnDecision.shouldDeny consults its flags and two checks
 * in a fixed order, stopping early.
 */
package com.veldemex.bedspawnward.spawn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SpawnRulesTest {

    @Test
    public void theAllowListWinsAndIdsAreTrimmed() {
        // Zombie is in all three inputs, yet it stays unblocked because the first array lets it
        // through. Creeper from the list and the trimmed cow from the second array make the count
        // 2, and the blank entry adds nothing.
        HostilePolicy policy = HostilePolicy.of(Arrays.asList("minecraft:zombie", "minecraft:creeper"),
                new String[] { "minecraft:zombie", " " }, new String[] { " minecraft:cow ", "minecraft:zombie" });
        assertFalse(policy.isBlocked("minecraft:zombie"));
        assertTrue(policy.isBlocked("minecraft:creeper"));
        assertTrue(policy.isBlocked("minecraft:cow"));
        assertEquals(2, policy.blockedCount());
    }

    @Test
    public void unknownIdsAreMistakesOrOfAbsentMods() {
        List<String> known = Arrays.asList("minecraft:zombie", "minecraft:cow");
        // Wrong case, a typo in the id and a space in the namespace are all reported as mistakes.
        // The well-formed id of an unknown namespace counts as an absent mod, and the known cow
        // lands in neither list.
        String[] configured = { "Minecraft:Zombie", "minecraft:zombi", "somemod:thing", "minecraft:cow", "my mod:x" };
        assertEquals(Arrays.asList("Minecraft:Zombie", "minecraft:zombi", "my mod:x"),
                HostilePolicy.mistakenIds(known, configured));
        assertEquals(Collections.singletonList("somemod:thing"), HostilePolicy.absentModIds(known, configured));
    }

    @Test
    public void aSpawnIsDeniedOnlyWhenNothingEarlierLetsItGo() {
        List<String> asked = new ArrayList<>();
        // Each check records its name in asked before answering, so the list shows exactly which
        // checks shouldDeny called.
        SpawnDecision.Check<String> protectedHere = spawn -> asked.add("position") && spawn.contains("inside");
        SpawnDecision.Check<String> blocked = spawn -> asked.add("entity") && spawn.contains("zombie");
        // Each of these three flag sets lets the spawn go before either check runs, as the still
        // empty asked list shows.
        assertFalse(SpawnDecision.shouldDeny(true, false, true, protectedHere, blocked, "zombie inside"));
        assertFalse(SpawnDecision.shouldDeny(false, true, true, protectedHere, blocked, "zombie inside"));
        assertFalse(SpawnDecision.shouldDeny(false, false, false, protectedHere, blocked, "zombie inside"));
        assertEquals(Collections.emptyList(), asked);
        // Outside the protected area only the position check runs, and the entity check is
        // skipped.
        assertFalse(SpawnDecision.shouldDeny(false, false, true, protectedHere, blocked, "zombie outside"));
        assertEquals(Collections.singletonList("position"), asked);
        assertFalse(SpawnDecision.shouldDeny(false, false, true, protectedHere, blocked, "cow inside"));
        // A spawn is denied only when the flags pass, the position is protected and the entity is
        // blocked.
        assertTrue(SpawnDecision.shouldDeny(false, false, true, protectedHere, blocked, "zombie inside"));
    }
}
