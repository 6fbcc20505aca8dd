package com.veldemex.bedspawnward.lantern;

import com.veldemex.bedspawnward.ward.WardPos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lanterns whose look could not be checked against the world yet, parked per dimension.
 *
 * <p>Dimensions are kept in parallel arrays that are searched linearly. Parked lanterns are
 * only handed out once they are marked due.</p>
 */
final class PendingCorrections {

    /**
     * Both arrays start at 4 slots and double when full. Only the first count slots are in use,
     * and slots past count are null.
     */
    private int[] dimensions = new int[4];
    private Waiting[] waiting = new Waiting[4];
    private int count;

    /** One dimension's parked lanterns, in the order they were parked, and how many are due. */
    private static final class Waiting {
        final Set<WardPos> positions = new LinkedHashSet<>();
        int due;
    }

    /** Park a lantern for another try. Returns whether it was not parked before. */
    boolean add(int dimension, WardPos lantern) {
        int at = indexOf(dimension);
        if (at < 0) {
            at = addDimension(dimension);
        }
        // A lantern already parked is not added twice and keeps its original place in the order.
        return waiting[at].positions.add(lantern);
    }

    /** Marks every parked lantern of this dimension due. */
    void retryAll(int dimension) {
        int at = indexOf(dimension);
        if (at >= 0) {
            // Assigned rather than added, so repeated calls never push due past the parked count.
            // Lanterns parked later are not due until the next call.
            waiting[at].due = waiting[at].positions.size();
        }
    }

    /**
     * Takes up to {@code limit} due lanterns of this dimension, oldest first, and removes them
     * from the parked ones.
     */
    List<WardPos> takeDue(int dimension, int limit) {
        int at = indexOf(dimension);
        if (at < 0 || waiting[at].due == 0) {
            return Collections.emptyList();
        }
        Waiting held = waiting[at];
        // The due lanterns are always the first due entries of the insertion-ordered set. For
        // example, with 40 due and a limit of 16, 16 are taken and 24 stay due.
        int wanted = Math.min(limit, held.due);
        List<WardPos> taken = new ArrayList<>(wanted);
        Iterator<WardPos> positions = held.positions.iterator();
        while (taken.size() < wanted && positions.hasNext()) {
            taken.add(positions.next());
            positions.remove();
        }
        // Positions and due shrink by the same amount, which keeps due no larger than the parked
        // count.
        held.due -= taken.size();
        return taken;
    }

    /** Whatever is parked for this dimension. */
    int count(int dimension) {
        int at = indexOf(dimension);
        return at < 0 ? 0 : waiting[at].positions.size();
    }

    /** How many parked lanterns are due. Never more than {@link #count}. */
    int due(int dimension) {
        int at = indexOf(dimension);
        return at < 0 ? 0 : waiting[at].due;
    }

    /** Drop the dimension and everything parked for it. */
    void forget(int dimension) {
        int at = indexOf(dimension);
        if (at < 0) {
            return;
        }
        // Move the last entry into the freed slot.
        count--;
        dimensions[at] = dimensions[count];
        waiting[at] = waiting[count];
        waiting[count] = null;
    }

    /** Drop everything. */
    void clear() {
        // Entries are nulled so their parked sets can be collected. The arrays keep their grown
        // size.
        for (int i = 0; i < count; i++) {
            waiting[i] = null;
        }
        count = 0;
    }

    private int indexOf(int dimension) {
        for (int i = 0; i < count; i++) {
            if (dimensions[i] == dimension) {
                return i;
            }
        }
        return -1;
    }

    private int addDimension(int dimension) {
        if (count == dimensions.length) {
            // count equals the array length here, which is at least 4, so the new size is never
            // zero.
            int[] widerIds = new int[count * 2];
            Waiting[] widerWaiting = new Waiting[count * 2];
            System.arraycopy(dimensions, 0, widerIds, 0, count);
            System.arraycopy(waiting, 0, widerWaiting, 0, count);
            dimensions = widerIds;
            waiting = widerWaiting;
        }
        dimensions[count] = dimension;
        waiting[count] = new Waiting();
        // Returns the new entry's index and then counts it.
        return count++;
    }
}
