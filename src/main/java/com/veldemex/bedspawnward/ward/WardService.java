package com.veldemex.bedspawnward.ward;

import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.home.HomeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Entry point to the wards of every attached dimension. Each call finds the
 * {@link DimensionWard} for the given dimension and passes the request on; a dimension
 * with no attached ward answers with an empty result.
 */
public final class WardService {
    /**
     * The attached dimension ids and their wards, kept together in one immutable value
     * behind one volatile field. Readers take a single field read and get an id array
     * and a ward array that belong together; attaching or detaching publishes a new
     * value instead of editing the arrays in place.
     */
    private static final class Dimensions {
        private final int[] ids;
        private final DimensionWard[] wards;

        Dimensions(int[] ids, DimensionWard[] wards) {
            this.ids = ids;
            this.wards = wards;
        }
    }

    /**
     * Starts as empty arrays rather than null, so find and the loops that read this field need no
     * null check before the first attach.
     */
    private volatile Dimensions loaded = new Dimensions(new int[0], new DimensionWard[0]);

    /** Storage problems noted per dimension, reported while that dimension has no ward attached. */
    private final ConcurrentMap<Integer, WardSnapshot.StorageProblem> storageProblems =
            new ConcurrentHashMap<>();
    private static volatile WardService current;

    private WardService() {}

    /** Starts the service and makes it the one running instance. Replaces any previous one. */
    public static WardService start() {
        // Stopping first unregisters the old instance's listener, so a config change never reaches
        // two services at once.
        stop();
        WardService service = new WardService();

        // The listener is registered before the instance is published; a change in between only
        // re-applies configuration to an empty set of wards.
        WardConfig.onChanged(service.configListener);
        current = service;
        WardLog.transition("ward service started");
        return service;
    }

    /** Ends the running instance, unregistering its listeners. */
    public static void stop() {
        // Read the volatile field once so the null check and the unregistering act on the same
        // instance.
        WardService running = current;
        if (running == null) {
            return;
        }
        // Removal works by identity: this is the same Runnable object passed to onChanged in
        // start.
        WardConfig.removeChangeListener(running.configListener);
        current = null;
        WardLog.transition("ward service stopped");
    }

    /** The running instance, or {@code null} when none is running. */
    public static WardService current() {
        return current;
    }

    /** Whether this position is protected. */
    public boolean isProtected(int dimension, double x, double y, double z) {
        DimensionWard ward = find(dimension);
        return ward != null && ward.isProtected(x, y, z);
    }

    /** Establishes a home at the anchor for a member. */
    public UUID establishHome(int dimension, WardPos anchor, UUID member) {
        DimensionWard ward = find(dimension);
        return ward == null ? null : ward.establishHome(anchor, member);
    }

    /** Removes a home. */
    public boolean removeHome(int dimension, UUID homeId) {
        DimensionWard ward = find(dimension);
        return ward != null && ward.removeHome(homeId);
    }

    /** Reports a player's respawn bed at this position. */
    public HomeView observeRespawnBed(int dimension, UUID player, String name,
            int x, int y, int z) {
        DimensionWard ward = find(dimension);
        return ward == null ? null : ward.observeRespawnBed(player, name, x, y, z);
    }

    /**
     * Does nothing when the dimension has no ward attached.
     */
    public void observeNoBed(int dimension, UUID player, String name) {
        DimensionWard ward = find(dimension);
        if (ward != null) {
            ward.observeNoBed(player, name);
        }
    }

    /** Credits one tick of presence at a home. */
    public boolean creditResidenceTick(int dimension, UUID homeId) {
        DimensionWard ward = find(dimension);
        return ward != null && ward.creditResidenceTick(homeId);
    }

    /** Records what a bed check learned about an anchor. */
    public boolean bedInvalidated(int dimension, UUID homeId, String foundBy) {
        DimensionWard ward = find(dimension);
        // false marks the anchor's bed as gone; bedRestored passes true for the same check.
        return ward != null && ward.anchorBedChecked(homeId, false, foundBy);
    }

    public boolean bedRestored(int dimension, UUID homeId, String foundBy) {
        DimensionWard ward = find(dimension);
        return ward != null && ward.anchorBedChecked(homeId, true, foundBy);
    }

    /** A lantern was placed at this position. */
    public boolean lanternPlaced(int dimension, int x, int y, int z) {
        DimensionWard ward = find(dimension);
        return ward != null && ward.lanternPlaced(x, y, z);
    }

    /** A lantern's block was broken. */
    public boolean lanternBroken(int dimension, int x, int y, int z) {
        DimensionWard ward = find(dimension);
        return ward != null && ward.lanternBroken(x, y, z);
    }

    public boolean isLanternActive(int dimension, int x, int y, int z) {
        DimensionWard ward = find(dimension);
        // A dimension with no attached ward reports every lantern as inactive.
        return ward != null && ward.isLanternActive(x, y, z);
    }

    /** The lanterns whose state changed since the last call. */
    public List<WardPos> takeLanternUpdates(int dimension) {
        DimensionWard ward = find(dimension);
        // With no ward, the returned empty list is unmodifiable and there is nothing left to take.
        return ward == null ? Collections.<WardPos>emptyList() : ward.takeLanternUpdates();
    }

    /** The lanterns known in this dimension. */
    public List<WardPos> lanterns(int dimension) {
        DimensionWard ward = find(dimension);
        return ward == null ? Collections.<WardPos>emptyList() : ward.lanterns();
    }

    /** The home next owed a check. Null when there is none. */
    public HomeView nextHomeToCheck(int dimension) {
        DimensionWard ward = find(dimension);
        return ward == null ? null : ward.nextHomeToCheck();
    }

    /** How many homes this dimension has. */
    public int homeCount(int dimension) {
        DimensionWard ward = find(dimension);
        return ward == null ? 0 : ward.homeCount();
    }

    /** How many ticks of recorded presence make a claim real, as {@link DimensionWard} defines it. */
    public static long requiredResidenceTicks() {
        return DimensionWard.requiredResidenceTicks();
    }

    public static long ticksPerMinute() {
        return DimensionWard.TICKS_PER_MINUTE;
    }

    /** A home by id. Null when it has gone. */
    public HomeView home(int dimension, UUID homeId) {
        DimensionWard ward = find(dimension);
        return ward == null ? null : ward.home(homeId);
    }

    /** The home whose anchor is at this position, if any. */
    public HomeView homeAt(int dimension, int x, int y, int z) {
        DimensionWard ward = find(dimension);
        return ward == null ? null : ward.homeAt(x, y, z);
    }

    /** The home for this member's bed at this position, if any. */
    public HomeView matchFor(int dimension, UUID player, int x, int y, int z) {
        DimensionWard ward = find(dimension);
        return ward == null ? null : ward.matchFor(player, x, y, z);
    }

    /** The home established for this player in this dimension. Null if none. */
    public HomeView establishedHomeOf(int dimension, UUID player) {
        DimensionWard ward = find(dimension);
        return ward == null ? null : ward.establishedHomeOf(player);
    }

    /**
     * Registers a dimension's ward with the service, replacing any ward already attached
     * for the same dimension.
     */
    public void attach(DimensionWard ward) {
        int dimension = ward.dimension();
        // A ward is attached from now on, and snapshot reports a storage problem only when none
        // is. Clearing it here keeps a stale problem from showing again after a later detach.
        storageProblems.remove(Integer.valueOf(dimension));
        // Configuration is applied before the ward is published, so no caller finds it without its
        // enabled state.
        ward.applyConfiguration(isDimensionEnabled(dimension), "dimension " + dimension + " attached");

        // Copy the arrays, then publish the new pair in one write.
        Dimensions snapshot = loaded;
        int size = snapshot.ids.length;
        for (int i = 0; i < size; i++) {
            if (snapshot.ids[i] != dimension) {
                continue;
            }
            // Attaching the same instance again keeps it in its slot and skips the warning. This
            // path returns without the "attached" transition log.
            if (snapshot.wards[i] != ward) {
                WardLog.warn("Dimension {} loaded again while its previous world was still attached. "
                        + "Using the newly loaded one.", dimension);
            }
            DimensionWard[] replaced = snapshot.wards.clone();
            replaced[i] = ward;
            // The id array is reused because only the ward in slot i changed. Arrays are never
            // written after they are published, so sharing is fine.
            loaded = new Dimensions(snapshot.ids, replaced);
            return;
        }
        // Example: ids [0, -1] and attaching 1 gives [0, -1, 1], with the ward at index 2.
        int[] grownIds = Arrays.copyOf(snapshot.ids, size + 1);
        DimensionWard[] grownWards =
                Arrays.copyOf(snapshot.wards, size + 1);
        grownIds[size] = dimension;
        grownWards[size] = ward;
        loaded = new Dimensions(grownIds, grownWards);
        WardLog.transition("dimension {} attached with {} home(s)", dimension, ward.homeCount());
    }

    /**
     * Removes a dimension's ward. Only the instance that was registered leaves: a world
     * that unloaded while another with the same id attached must not take it with it.
     */
    public void detach(int dimension, DimensionWard ward) {
        // If this exact instance is not registered for the dimension, nothing changes and nothing
        // is logged.
        Dimensions snapshot = loaded;
        int size = snapshot.ids.length;
        for (int i = 0; i < size; i++) {
            if (snapshot.ids[i] != dimension || snapshot.wards[i] != ward) {
                continue;
            }
            // Example: size 3, i = 1. Index 0 is copied as is, then index 2 moves to index 1,
            // giving arrays of length 2.
            int[] shrunkIds = new int[size - 1];
            DimensionWard[] shrunkWards =
                    new DimensionWard[size - 1];
            System.arraycopy(snapshot.ids, 0, shrunkIds, 0, i);
            System.arraycopy(snapshot.wards, 0, shrunkWards, 0, i);
            System.arraycopy(snapshot.ids, i + 1, shrunkIds, i, size - i - 1);
            System.arraycopy(snapshot.wards, i + 1, shrunkWards, i, size - i - 1);
            loaded = new Dimensions(shrunkIds, shrunkWards);
            WardLog.transition("dimension {} detached", dimension);
            return;
        }
    }

    // ==================== dimensions ====================

    /**
     * Reads the enabled dimensions from the config on every call. An empty list enables
     * every dimension.
     */
    public static boolean isDimensionEnabled(int dimension) {
        // Read into a local once, so the emptiness check and the loop see the same array even if
        // the config replaces the field meanwhile.
        int[] enabled = WardConfig.enabledDimensions;
        if (enabled.length == 0) {
            return true;
        }
        for (int i = 0; i < enabled.length; i++) {
            if (enabled[i] == dimension) {
                return true;
            }
        }
        return false;
    }

    // ==================== display ====================

    /**
     * Everything a status display needs about one dimension at one position. When no ward
     * is attached for the dimension, the snapshot carries any noted storage problem instead.
     */
    public WardSnapshot snapshot(int dimension, double x, double y, double z) {
        DimensionWard ward = find(dimension);
        if (ward == null) {
            // Only here, when no ward is attached, is a noted storage problem passed on.
            return WardSnapshot.empty(dimension, isDimensionEnabled(dimension),
                    storageProblems.get(dimension));
        }
        return WardSnapshot.of(ward, x, y, z);
    }

    /** Notes that a storage file could not be used, so status output can report it. */
    public void noteStorageProblem(int dimension, String file, String reason) {
        storageProblems.put(dimension,
                new WardSnapshot.StorageProblem(file, reason));
    }

    public void forgetStorageProblem(int dimension) {
        // Both this and attach remove the noted problem; attach does so itself.
        storageProblems.remove(dimension);
    }

    /** Queues every lantern of this dimension for a look. */
    public int refreshLanterns(int dimension) {
        DimensionWard ward = find(dimension);
        return ward == null ? 0 : ward.queueEveryLanternForLook();
    }

    /** Re-reads whether each attached dimension is enabled and passes it to its ward. */
    public void applyConfiguration(String reason) {
        // Reads one published array; a ward attached during the loop already got its configuration
        // in attach.
        DimensionWard[] known = this.loaded.wards;
        for (int i = 0; i < known.length; i++) {
            known[i].applyConfiguration(isDimensionEnabled(known[i].dimension()), reason);
        }
    }

    // ==================== internals ====================

    /** All attached dimensions. */
    public List<Integer> dimensions() {
        // Ids come in attach order. Replacing keeps the slot and detaching keeps the order of the
        // rest.
        int[] ids = this.loaded.ids;
        List<Integer> listed = new ArrayList<>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            listed.add(Integer.valueOf(ids[i]));
        }
        return Collections.unmodifiableList(listed);
    }

    /**
     * Returns the first match. attach replaces an existing slot instead of adding one, so each id
     * appears at most once.
     */
    private DimensionWard find(int dimension) {
        Dimensions snapshot = this.loaded;
        int[] ids = snapshot.ids;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == dimension) {
                return snapshot.wards[i];
            }
        }
        return null;
    }

    /** Re-applies the configuration to every attached ward whenever the config changes. */
    private final Runnable configListener = new Runnable() {
            @Override
            public void run() {
                applyConfiguration("configuration changed");
            }
        };
}
