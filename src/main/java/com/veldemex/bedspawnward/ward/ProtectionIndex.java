/*
 * Holds a fixed array of protection volumes and answers point queries by scanning all of them, one
 * containment test per volume, with no spatial partitioning.
 */
package com.veldemex.bedspawnward.ward;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ProtectionIndex {

    private static final ProtectionVolume[] NONE = new ProtectionVolume[0];

    /**
     * Shared by every empty build, so of() allocates nothing for an empty collection.
     */
    public static final ProtectionIndex EMPTY = new ProtectionIndex(NONE);

    private final ProtectionVolume[] volumes;

    private ProtectionIndex(ProtectionVolume[] volumes) {
        this.volumes = volumes;
    }

    public static ProtectionIndex of(Collection<ProtectionVolume> volumes) {
        if (volumes.isEmpty()) return EMPTY;
        // Copied into an array, so the caller's collection can change afterwards without affecting
        // the index.
        return new ProtectionIndex(volumes.toArray(new ProtectionVolume[0]));
    }

    public boolean isProtected(double x, double y, double z) {
        for (int i = 0; i < volumes.length; i++) {
            if (volumes[i].contains(x, y, z)) return true;
        }
        return false;
    }

    /**
     * Every volume containing the point, in build order, as a read-only list.
     */
    public List<ProtectionVolume> covering(double x, double y, double z) {
        List<ProtectionVolume> covering = new ArrayList<>();
        for (int i = 0; i < volumes.length; i++) {
            if (volumes[i].contains(x, y, z)) covering.add(volumes[i]);
        }
        return Collections.unmodifiableList(covering);
    }

    public int size() {
        return volumes.length;
    }
}
