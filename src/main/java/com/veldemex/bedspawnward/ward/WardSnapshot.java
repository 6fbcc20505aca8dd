package com.veldemex.bedspawnward.ward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A read of one dimension's wards at one position, handed to whoever wanted to look.
 * It holds values: the lantern list is an unmodifiable copy built when the snapshot
 * was taken.
 */
public final class WardSnapshot {
    /** Which storage file could not be used, and why. */
    public static final class StorageProblem {
        private final String file;
        private final String reason;

        StorageProblem(String file, String reason) {
            this.file = file;
            this.reason = reason;
        }

        public String file() {
            return this.file;
        }

        public String reason() {
            return this.reason;
        }
    }

    private final int dimension;
    private final boolean dimensionEnabled;
    /** Whether a ward is attached for this dimension. */
    private final boolean dimensionLoaded;
    /** The storage problem noted for this dimension. Null when nothing was noted. */
    private final StorageProblem storageProblem;

    private final boolean protectedPosition;
    private final List<ProtectionVolume> covering;

    private final int homeCount;
    private final int protectingHomeCount;
    private final int activeVolumeCount;

    private final List<Lantern> lanterns;
    /** How many of {@link #lanterns} are active. */
    private final int activeLanternCount;

    /** One lantern: where it is and whether it is active. */
    public static final class Lantern {
        private final WardPos position;
        private final boolean active;

        Lantern(WardPos position, boolean active) {
            this.position = position;
            this.active = active;
        }

        public WardPos position() {
            return this.position;
        }

        public boolean isActive() {
            return this.active;
        }
    }

    /**
     * Lists are stored as given. The factories pass an empty list, an unmodifiable list or the
     * ward's covering list.
     */
    WardSnapshot(int dimension, boolean dimensionEnabled,
            boolean dimensionLoaded, StorageProblem storageProblem, boolean protectedPosition,
            List<ProtectionVolume> covering, int homeCount, int protectingHomeCount,
            int activeVolumeCount,
            List<Lantern> lanterns, int activeLanternCount) {
        this.dimension = dimension;
        this.dimensionEnabled = dimensionEnabled;
        this.dimensionLoaded = dimensionLoaded;
        this.storageProblem = storageProblem;
        this.protectedPosition = protectedPosition;
        this.covering = covering;
        this.homeCount = homeCount;
        this.protectingHomeCount = protectingHomeCount;
        this.activeVolumeCount = activeVolumeCount;
        this.lanterns = lanterns;
        this.activeLanternCount = activeLanternCount;
    }

    /** The answer for a dimension whose wards are not attached: nothing is known, and that must say so. */
    static WardSnapshot empty(int dimension, boolean dimensionEnabled,
            StorageProblem storageProblem) {
        // dimensionLoaded is false and every count is zero, so a display can tell "not attached"
        // apart from "attached with nothing".
        return new WardSnapshot(dimension, dimensionEnabled, false, storageProblem, false,
                Collections.<ProtectionVolume>emptyList(), 0, 0, 0,
                Collections.<Lantern>emptyList(), 0);
    }

    static WardSnapshot of(DimensionWard ward, double x, double y, double z) {
        // Each lantern's state is read one at a time from the live ward. The active count is taken
        // in the same loop, so it always matches the Lantern entries built here.
        List<WardPos> nodes = ward.lanterns();
        List<Lantern> listed = new ArrayList<>(nodes.size());
        int active = 0;
        for (int i = 0; i < nodes.size(); i++) {
            WardPos node = nodes.get(i);
            boolean lit = ward.isLanternActive(node.x(), node.y(), node.z());
            if (lit) {
                active++;
            }
            listed.add(new Lantern(node, lit));
        }
        // storageProblem is always null here. A problem is only reported while no ward is
        // attached.
        return new WardSnapshot(ward.dimension(), ward.isEnabled(), true, null,
                ward.isProtected(x, y, z), ward.covering(x, y, z), ward.homeCount(),
                ward.protectingHomeCount(), ward.activeVolumeCount(),
                Collections.unmodifiableList(listed), active);
    }

    public int dimension() {
        return this.dimension;
    }

    public boolean isDimensionEnabled() {
        return this.dimensionEnabled;
    }

    public boolean isDimensionLoaded() {
        return this.dimensionLoaded;
    }

    public StorageProblem storageProblem() {
        return this.storageProblem;
    }

    // --- protection at the one position asked about ---

    public boolean isProtected() {
        return this.protectedPosition;
    }

    /**
     * Builds a new unmodifiable list of toString results on every call. It has the same length as
     * coveringCount.
     */
    public List<String> coveringDescriptions() {
        List<String> lines = new ArrayList<>(this.covering.size());
        for (ProtectionVolume volume : this.covering) {
            lines.add(volume.toString());
        }
        return Collections.unmodifiableList(lines);
    }

    public int coveringCount() {
        return this.covering.size();
    }

    // --- the dimension's state ---

    public int homeCount() {
        return this.homeCount;
    }

    public int protectingHomeCount() {
        return this.protectingHomeCount;
    }

    public int activeVolumeCount() {
        return this.activeVolumeCount;
    }

    /**
     * Unmodifiable: built that way in of, or an empty list in empty.
     */
    public List<Lantern> lanterns() {
        return this.lanterns;
    }

    public int lanternCount() {
        return this.lanterns.size();
    }

    public int activeLanternCount() {
        // Never exceeds lanternCount, because both come from the same pass over the lanterns.
        return this.activeLanternCount;
    }
}
