/*
 * Keeps the homes and lanterns of one dimension and turns them into the protection volumes that
 * position queries read. Each structural change to homes, members, anchors or lanterns ends in
 * changed(), which marks the state for saving and calls rebuild(). rebuild() collects the anchors
 * of protecting homes and re-solves the lantern network only when its inputs moved, then replaces
 * the index and the scan snapshot. Respawn observations pass through a per-player Seen cache:
 * settled() reuses the last answer, and decide() matches or creates a home. Lanterns whose
 * placement or activity changed collect in a queue until takeLanternUpdates() drains it.
 */
package com.veldemex.bedspawnward.ward;

import com.veldemex.bedspawnward.config.WardConfig;
import com.veldemex.bedspawnward.diagnostics.WardLog;
import com.veldemex.bedspawnward.home.Home;
import com.veldemex.bedspawnward.home.HomeState;
import com.veldemex.bedspawnward.home.HomeView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class DimensionWard {

    /**
     * 1200 ticks, twenty per second; with residenceMinutes at 5 a candidate needs 6000 credited
     * ticks.
     */
    static final long TICKS_PER_MINUTE = 20L * 60L;

    private final int dimension;
    private final Map<UUID, Home> homes = new LinkedHashMap<>();
    /**
     * Snapshot of homes in map order, replaced only by rebuild(); matching, sweeps and lookups
     * read it, so a home put into the map shows up here only after the next rebuild.
     */
    private Home[] scan = new Home[0];
    /**
     * Last respawn observation per player, so repeated reports of an unchanged bed skip matching.
     */
    private final Map<UUID, Seen> seen = new HashMap<>();
    private int sweepCursor;
    /**
     * Every placed lantern, in placement order; activeLanterns is the subset the network solver
     * connected to a protecting home.
     */
    private final Set<WardPos> lanterns = new LinkedHashSet<>();
    private Set<WardPos> activeLanterns = Collections.emptySet();
    /**
     * Lantern positions waiting for a look: placed ones, ones whose activity flipped, or all of
     * them on request.
     */
    private final Set<WardPos> lanternUpdates = new LinkedHashSet<>();
    /**
     * Bumped on each real add or removal so the solver cache notices a lantern change without
     * comparing sets.
     */
    private int lanternVersion;
    /**
     * Inputs of the last network solve, kept so the solve can be skipped while they all match; it
     * is null until the first solve, so the constructor's rebuild always solves.
     */
    private List<WardPos> solvedAnchors;
    private int solvedLanternVersion;
    private int solvedHomeRadius;
    private int solvedLanternRadius;
    private boolean solvedEnabled;
    private ProtectionIndex index = ProtectionIndex.EMPTY;
    private boolean enabled;
    private boolean dirty;
    /**
     * True only during construction, to keep per-lantern network lines out of the log.
     */
    private boolean restoring;

    public DimensionWard(int dimension) {
        // No restored homes or lanterns; through the next constructor the dimension starts
        // enabled.
        this(dimension, Collections.emptyList());
    }

    public DimensionWard(int dimension, Collection<? extends HomeView> restored) {
        this(dimension, true, restored, Collections.emptyList());
    }

    public DimensionWard(int dimension, boolean enabled,
                         Collection<? extends HomeView> restored, Collection<WardPos> restoredLanterns) {
        this.dimension = dimension;
        this.enabled = enabled;
        for (HomeView home : restored) {
            homes.put(home.id(), Home.copyOf(home));
        }
        lanterns.addAll(restoredLanterns);
        // The first solve activates restored lanterns one by one; restoring keeps those lines
        // quiet while the rebuild summary still logs.
        restoring = true;
        rebuild("restored " + restored.size() + " home(s) and " + lanterns.size()
                + " lantern(s) from storage");
        restoring = false;
        // The rebuild queued only lanterns that became active; replacing that with every restored
        // lantern makes the first takeLanternUpdates() return each of them once, active or not.
        lanternUpdates.clear();
        lanternUpdates.addAll(lanterns);
    }

    public int dimension() {
        return dimension;
    }

    /**
     * Skips the candidate stage: the home is established at once with the caller as its only
     * member, which also pulls that member out of every other home. Returns null when disabled;
     * the message flag from establish() is ignored.
     */
    public UUID establishHome(WardPos anchor, UUID member) {
        if (!enabled) return null;
        Home home = new Home(UUID.randomUUID(), anchor);
        home.addMember(member);
        homes.put(home.id(), home);
        establish(home, "home established at " + anchor + " by command");
        return home.id();
    }

    /**
     * With no Seen entry yet, settled() searched only homes the player already belongs to, and a
     * hit there trims the player's other memberships, the case the log text ties to a freshly
     * loaded dimension. A cached hit costs no matching; a miss goes to decide().
     */
    public HomeView observeRespawnBed(UUID player, String name, int x, int y, int z) {
        if (!enabled) return null;
        Seen last = seen.get(player);
        Home home = settled(last, player, x, y, z);
        if (home == null) {
            home = decide(player, name, x, y, z);
        } else if (last == null && keepOneHome(home, player, name) > 0) {
            changed(name + " keeps only " + home.state().name().toLowerCase(Locale.ROOT)
                    + " home " + home.id() + ", the one their bed is in range of, after this dimension loaded");
        }
        remember(player, x, y, z, home);
        return home;
    }

    public void observeNoBed(UUID player, String name) {
        if (!enabled) return;
        Seen last = seen.get(player);
        // A player already known to be bedless is a no-op, so repeated reports neither rescan nor
        // rebuild.
        if (last != null && !last.hasBed) return;

        int released = 0;
        // Only candidate memberships are dropped; membership in an established home survives
        // losing the bed.
        for (Home home : scan) {
            if (!home.isEstablished() && home.removeMember(player)) {
                released++;
                WardLog.transition("{} left candidate home {}: their respawn bed is gone", name, home.id());
            }
        }
        // The bedless state is recorded even when nothing was released, so the next report hits
        // the early return.
        if (last == null) {
            last = new Seen();
            seen.put(player, last);
        }
        last.hasBed = false;
        last.home = null;
        if (released > 0) changed(name + " builds no candidate without a respawn bed");
    }

    /**
     * Read-only lookup: the cached home if the bed is unchanged, then for a player with no cache
     * the homes they belong to, else the nearest home within tolerance whatever its members;
     * nothing is recorded or joined.
     */
    public HomeView matchFor(UUID player, int x, int y, int z) {
        if (!enabled) return null;
        Home home = settled(seen.get(player), player, x, y, z);
        return home != null ? home : match(x, y, z, null);
    }

    /**
     * With a cache entry, the cached home is reused only if the bed is at the same spot, the map
     * still holds that very Home object and the player is still a member; any failed check returns
     * null so the caller rematches. hasBed is tested first because a bedless entry has a null
     * home.
     */
    private Home settled(Seen last, UUID player, int x, int y, int z) {
        if (last == null) return match(x, y, z, player);
        return last.hasBed && last.isAt(x, y, z)
                && homes.get(last.home.id()) == last.home
                && last.home.hasMember(player) ? last.home : null;
    }

    /**
     * Matches against every home regardless of membership, so a player whose bed sits near another
     * home joins it.
     */
    private Home decide(UUID player, String name, int x, int y, int z) {
        Home home = match(x, y, z, null);
        // Nothing within tolerance: a new candidate anchored at the bed, and the player leaves
        // only other candidates, keeping any established home.
        if (home == null) {
            home = new Home(UUID.randomUUID(), new WardPos(x, y, z));
            homes.put(home.id(), home);
            home.addMember(player);
            keepOneHome(home, player, name);
            changed("candidate home " + home.id() + " created at " + home.anchor() + " for " + name);
            return home;
        }

        WardPos from = home.anchor();
        // A home whose anchor bed was reported unusable adopts this bed as its anchor; a valid
        // anchor stays put even when the bed is a few blocks off.
        boolean relocated = !home.isAnchorValid();
        if (relocated) {
            home.moveAnchor(new WardPos(x, y, z));
            home.setAnchorValid(true);
        }
        boolean joined = home.addMember(player);
        int released = keepOneHome(home, player, name);

        // Rebuild and log only when something changed, so re-confirming the same home costs
        // nothing here.
        if (relocated || joined || released > 0) {
            changed((relocated
                            ? "home " + home.id() + " moved its anchor from " + from + " to " + home.anchor()
                            + " because its bed was not valid; " : "")
                    + name + (joined ? " joined " : " stays with ")
                    + home.state().name().toLowerCase(Locale.ROOT) + " home " + home.id());
        }
        return home;
    }

    /**
     * Last bed observation of one player; home is null when hasBed is false.
     */
    private static final class Seen {
        private boolean hasBed;
        private int x, y, z;
        private Home home;

        private boolean isAt(int atX, int atY, int atZ) {
            return x == atX && y == atY && z == atZ;
        }
    }

    private void remember(UUID player, int x, int y, int z, Home home) {
        Seen entry = seen.get(player);
        if (entry == null) {
            entry = new Seen();
            seen.put(player, entry);
        }
        entry.hasBed = true;
        entry.x = x;
        entry.y = y;
        entry.z = z;
        entry.home = home;
    }

    /**
     * First established home in scan order holding the player; candidates are ignored.
     */
    public HomeView establishedHomeOf(UUID player) {
        for (Home home : scan) {
            if (home.isEstablished() && home.hasMember(player)) return home;
        }
        return null;
    }

    private Home match(int x, int y, int z, UUID member) {
        Home[] known = scan;
        int tolerance = WardConfig.relocationTolerance;
        Home best = null;
        int bestCube = Integer.MAX_VALUE;
        long bestLine = Long.MAX_VALUE;
        for (int i = 0; i < known.length; i++) {
            if (member != null && !known[i].hasMember(member)) continue;
            WardPos anchor = known[i].anchor();
            int cube = ProtectionVolume.cubeDistance(anchor.x(), anchor.y(), anchor.z(), x, y, z);
            if (cube > tolerance) continue;
            if (cube == 0) return known[i];
            // Differences are widened to long before squaring so the sum of squares cannot
            // overflow int.
            long dx = anchor.x() - x;
            long dy = anchor.y() - y;
            long dz = anchor.z() - z;
            long line = dx * dx + dy * dy + dz * dz;
            if (cube < bestCube || (cube == bestCube && line < bestLine)) {
                best = known[i];
                bestCube = cube;
                bestLine = line;
            }
        }
        return best;
    }

    /**
     * An established home keeps the player exclusively; a candidate only displaces other
     * candidates, so an established membership survives while the candidate accrues residence.
     * Returns how many memberships were dropped.
     */
    private int keepOneHome(Home kept, UUID player, String name) {
        return kept.isEstablished()
                ? leaveEveryOtherHome(kept, player, name)
                : leaveOtherCandidates(kept, player, name);
    }

    private int leaveEveryOtherHome(Home kept, UUID player, String name) {
        return leave(kept, player, name, false);
    }

    private int leaveOtherCandidates(Home kept, UUID player, String name) {
        return leave(kept, player, name, true);
    }

    /**
     * Walks the map rather than scan, so a home put in since the last rebuild is also seen. A null
     * name suppresses the per-home log line, and a home left behind stays in the map.
     */
    private int leave(Home kept, UUID player, String name, boolean candidatesOnly) {
        int released = 0;
        for (Home other : homes.values()) {
            if (other == kept || (candidatesOnly && other.isEstablished())) continue;
            if (other.removeMember(player)) {
                released++;
                if (name != null) {
                    WardLog.transition("{} left home {} for home {}", name, other.id(), kept.id());
                }
                noteIfUnclaimed(other);
            }
        }
        return released;
    }

    private static void noteIfUnclaimed(Home home) {
        if (home.state() == HomeState.UNCLAIMED) {
            WardLog.transition("home {} is unclaimed: its last member left, and it keeps its record", home.id());
        }
    }

    /**
     * Returns true only on the call that establishes the candidate while its message flag is
     * unset. Unknown and established homes return false untouched. A plain tick marks the state
     * dirty without a rebuild. With residenceMinutes 5, the 6000th call establishes.
     */
    public boolean creditResidenceTick(UUID homeId) {
        if (!enabled) return false;
        Home home = homes.get(homeId);
        if (home == null || home.isEstablished()) return false;
        home.addResidenceTicks(1L);
        dirty = true;
        if (home.residenceTicks() < requiredResidenceTicks()) return false;
        return establish(home, "home " + homeId + " reached " + home.residenceTicks()
                + " residence tick(s)");
    }

    static long requiredResidenceTicks() {
        return WardConfig.residenceMinutes * TICKS_PER_MINUTE;
    }

    public boolean removeHome(UUID id) {
        // Works even while disabled; players cached on the removed home fail the identity check in
        // settled() and rematch.
        if (homes.remove(id) == null) return false;
        changed("home " + id + " removed");
        return true;
    }

    public boolean addMember(UUID homeId, UUID player) {
        Home home = homes.get(homeId);
        // False for an unknown home or a player already in it; otherwise the player's other
        // memberships are trimmed as on a bed observation, without per-home log lines.
        if (home == null || !home.addMember(player)) return false;
        keepOneHome(home, player, null);
        changed("a player joined home " + homeId);
        return true;
    }

    public boolean removeMember(UUID homeId, UUID player) {
        Home home = homes.get(homeId);
        if (home == null || !home.removeMember(player)) return false;
        noteIfUnclaimed(home);
        changed("a player left home " + homeId);
        return true;
    }

    public boolean anchorBedChecked(UUID homeId, boolean usable, String foundBy) {
        Home home = homes.get(homeId);
        // Reporting the state the home already has is a no-op, so repeated checks rebuild only on
        // a flip.
        if (home == null || home.isAnchorValid() == usable) return false;
        home.setAnchorValid(usable);
        WardLog.transition("home {} is {} now: {} at its anchor {}, found by {}",
                homeId, home.state().name().toLowerCase(Locale.ROOT),
                usable ? "a usable bed is back" : "the bed is missing or obstructed",
                home.anchor(), foundBy);
        changed("the anchor bed of home " + homeId + " was found " + (usable ? "usable" : "not usable"));
        return true;
    }

    /**
     * One home per call, round-robin; the wrap check also copes with scan shrinking after a
     * rebuild. With three homes, calls return indexes 0, 1, 2, 0 and so on.
     */
    public HomeView nextHomeToCheck() {
        Home[] known = scan;
        if (known.length == 0) return null;
        if (sweepCursor >= known.length) sweepCursor = 0;
        return known[sweepCursor++];
    }

    public boolean lanternPlaced(int x, int y, int z) {
        WardPos node = new WardPos(x, y, z);
        // Queued before the duplicate check, so placing on a known lantern still asks for a look
        // but returns false and bumps nothing.
        lanternUpdates.add(node);
        if (!lanterns.add(node)) return false;
        lanternVersion++;
        WardLog.transition("lantern placed at {}; dimension {} now has {} lantern(s)",
                node, dimension, lanterns.size());
        changed("a lantern was placed at " + node);
        return true;
    }

    public boolean lanternBroken(int x, int y, int z) {
        WardPos node = new WardPos(x, y, z);
        // Not queued here; if the lantern was active, the rebuild's deactivation queues it.
        if (!lanterns.remove(node)) return false;
        lanternVersion++;
        WardLog.transition("lantern removed at {}; dimension {} now has {} lantern(s)",
                node, dimension, lanterns.size());
        changed("a lantern was removed at " + node);
        return true;
    }

    public boolean isLanternActive(int x, int y, int z) {
        return activeLanterns.contains(new WardPos(x, y, z));
    }

    public List<WardPos> lanterns() {
        return Collections.unmodifiableList(new ArrayList<>(lanterns));
    }

    public int lanternCount() {
        return lanterns.size();
    }

    /**
     * Positions already queued collapse in the set; the return is the lantern count, not how many
     * were newly queued.
     */
    public int queueEveryLanternForLook() {
        lanternUpdates.addAll(lanterns);
        return lanterns.size();
    }

    /**
     * Drains the queue in first-queued order; a position comes out again only after it is
     * requeued.
     */
    public List<WardPos> takeLanternUpdates() {
        if (lanternUpdates.isEmpty()) return Collections.emptyList();
        List<WardPos> taken = new ArrayList<>(lanternUpdates);
        lanternUpdates.clear();
        return taken;
    }

    public HomeView home(UUID id) {
        return homes.get(id);
    }

    public HomeView homeAt(int x, int y, int z) {
        Home[] known = scan;
        for (int i = 0; i < known.length; i++) {
            WardPos anchor = known[i].anchor();
            if (anchor.x() == x && anchor.y() == y && anchor.z() == z) return known[i];
        }
        return null;
    }

    /**
     * A copy, so later changes to the map do not show through.
     */
    public Collection<HomeView> homes() {
        return Collections.unmodifiableCollection(new ArrayList<>(homes.values()));
    }

    public boolean isProtected(double x, double y, double z) {
        return index.isProtected(x, y, z);
    }

    public List<ProtectionVolume> covering(double x, double y, double z) {
        return index.covering(x, y, z);
    }

    public int activeVolumeCount() {
        return index.size();
    }

    public int protectingHomeCount() {
        // Zero when disabled, matching rebuild(), which builds no home volumes then.
        if (!enabled) return 0;
        int count = 0;
        for (Home home : homes.values()) if (home.isProtecting()) count++;
        return count;
    }

    public int homeCount() {
        return homes.size();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markSaved() {
        dirty = false;
    }

    /**
     * Does not mark the state dirty; radius changes reach the network through the solver cache
     * key.
     */
    void applyConfiguration(boolean enabledByConfiguration, String reason) {
        enabled = enabledByConfiguration;
        rebuild(reason);
    }

    private void changed(String reason) {
        dirty = true;
        rebuild(reason);
    }

    /**
     * Each member leaves every other home, candidate or established. Returns whether the message
     * flag was still unset before this call, then sets it.
     */
    private boolean establish(Home home, String reason) {
        home.establish();
        int released = 0;
        for (UUID member : home.members()) {
            released += leaveEveryOtherHome(home, member, null);
        }
        if (released > 0) {
            WardLog.transition("home {} established: its members left {} other membership(s)",
                    home.id(), released);
        }
        boolean due = !home.isMessageSent();
        home.markMessageSent();
        changed(reason);
        return due;
    }

    /**
     * Home volumes come only from protecting homes and only while enabled. The network must be
     * solved before lantern volumes are added, since they come from activeLanterns rather than
     * every placed lantern; scan is refreshed from the map last.
     */
    void rebuild(String reason) {
        List<ProtectionVolume> volumes = new ArrayList<>();
        List<WardPos> anchors = new ArrayList<>();
        if (enabled) {
            for (Home home : homes.values()) {
                if (home.isProtecting()) {
                    anchors.add(home.anchor());
                    volumes.add(new ProtectionVolume(home.anchor(), WardConfig.bedProtectionRadius));
                }
            }
        }
        recalculateNetworkIfItsInputsChanged(anchors);
        for (WardPos lantern : activeLanterns) {
            volumes.add(new ProtectionVolume(lantern, WardConfig.lanternProtectionRadius));
        }
        index = ProtectionIndex.of(volumes);
        scan = homes.values().toArray(new Home[homes.size()]);
        WardLog.transition("dimension {} rebuilt: {} active volume(s) from {} home(s) and {} of {} lantern(s) active{}, because {}",
                dimension, volumes.size(), homes.size(), activeLanterns.size(), lanterns.size(),
                enabled ? "" : " (dimension disabled)", reason);
    }

    private void recalculateNetworkIfItsInputsChanged(List<WardPos> anchors) {
        int homeRadius = WardConfig.bedProtectionRadius;
        int lanternRadius = WardConfig.lanternProtectionRadius;
        // anchors compare as a list in map order; a change in any protecting anchor, the lantern
        // version, a radius or the enabled flag forces a new solve.
        if (solvedAnchors != null && solvedAnchors.equals(anchors)
                && solvedLanternVersion == lanternVersion && solvedHomeRadius == homeRadius
                && solvedLanternRadius == lanternRadius && solvedEnabled == enabled) {
            return;
        }
        // Disabling empties the active set, so every formerly active lantern is queued as
        // inactive.
        Set<WardPos> nowActive = enabled
                ? NetworkSolver.activeLanterns(anchors, homeRadius, lanterns, lanternRadius)
                : Collections.emptySet();
        noteLanternChanges(activeLanterns, nowActive);
        activeLanterns = nowActive;
        solvedAnchors = anchors;
        solvedLanternVersion = lanternVersion;
        solvedHomeRadius = homeRadius;
        solvedLanternRadius = lanternRadius;
        solvedEnabled = enabled;
        if (!restoring) {
            WardLog.transition("lantern network of dimension {} recalculated: {} of {} lantern(s) active",
                    dimension, activeLanterns.size(), lanterns.size());
        }
    }

    /**
     * Queues each lantern whose activity differs between the two sets, in either direction.
     */
    private void noteLanternChanges(Set<WardPos> before, Set<WardPos> after) {
        for (WardPos lantern : after) {
            if (before.contains(lantern)) continue;
            lanternUpdates.add(lantern);
            if (!restoring) WardLog.transition("lantern at {} is active now", lantern);
        }
        for (WardPos lantern : before) {
            if (after.contains(lantern)) continue;
            lanternUpdates.add(lantern);
            if (!restoring) {
                WardLog.transition("lantern at {} is inactive now{}",
                        lantern, lanterns.contains(lantern) ? "" : ", because it is gone");
            }
        }
    }
}
