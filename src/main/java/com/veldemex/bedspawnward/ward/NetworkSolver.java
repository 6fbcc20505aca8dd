/*
 * Computes the active lanterns as a breadth-first flood over cube overlap: lanterns whose cube
 * meets any home cube seed the queue, and each polled lantern pulls in every still-waiting lantern
 * whose cube meets its own.
 */
package com.veldemex.bedspawnward.ward;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NetworkSolver {

    private NetworkSolver() {
    }

    /**
     * Lanterns touching a home volume are active, and so is every lantern
     * reachable from them through a chain of overlapping lantern volumes.
     */
    public static Set<WardPos> activeLanterns(Collection<WardPos> homeAnchors, int homeRadius,
                                              Collection<WardPos> lanterns, int lanternRadius) {
        // A lantern leaves waiting the moment it is queued, so it is queued at most once. Both
        // loops walk indexes backward so remove(i) does not skip the next element.
        List<WardPos> waiting = new ArrayList<>(lanterns);
        Set<WardPos> active = new LinkedHashSet<>();
        Deque<WardPos> reached = new ArrayDeque<>();

        for (int i = waiting.size() - 1; i >= 0; i--) {
            WardPos lantern = waiting.get(i);
            if (overlapsAny(lantern, lanternRadius, homeAnchors, homeRadius)) {
                waiting.remove(i);
                reached.add(lantern);
            }
        }

        // Each poll scans all waiting lanterns, so the cost is at most quadratic in the lantern
        // count. With home radius 8 and lantern radius 4, a lantern at cube distance 12 from an
        // anchor seeds, one 8 from it joins, one 9 away does not.
        while (!reached.isEmpty()) {
            WardPos source = reached.poll();
            // Only duplicate entries in lanterns can arrive twice; the set keeps one.
            if (!active.add(source)) continue;
            for (int i = waiting.size() - 1; i >= 0; i--) {
                WardPos lantern = waiting.get(i);
                if (overlaps(lantern, lanternRadius, source, lanternRadius)) {
                    waiting.remove(i);
                    reached.add(lantern);
                }
            }
        }
        // Empty when there are no anchors; iteration follows the order lanterns were reached.
        return active;
    }

    private static boolean overlapsAny(WardPos lantern, int lanternRadius,
                                       Collection<WardPos> centers, int radius) {
        for (WardPos center : centers) {
            if (overlaps(lantern, lanternRadius, center, radius)) return true;
        }
        return false;
    }

    private static boolean overlaps(WardPos lantern, int lanternRadius, WardPos center, int radius) {
        return ProtectionVolume.cubesOverlap(lantern.x(), lantern.y(), lantern.z(), lanternRadius,
                center.x(), center.y(), center.z(), radius);
    }
}
