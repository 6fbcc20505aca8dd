package com.veldemex.bedspawnward.command;

import com.veldemex.bedspawnward.home.HomeView;
import com.veldemex.bedspawnward.residence.PlayerReading;
import com.veldemex.bedspawnward.residence.ResidenceRules;
import com.veldemex.bedspawnward.ward.WardPos;
import com.veldemex.bedspawnward.ward.WardSnapshot;

import java.util.List;
import java.util.Locale;

/**
 * The words this mod uses to answer questions about homes and protection.
 *
 * <p>Each method appends plain lines to the given list and touches nothing
 * else.
 */
public final class WardReport {

    /** Most lanterns listed before the rest are summarised. */
    static final int LISTED_LANTERNS = 16;

    private WardReport() {
    }

    // region Dimension

    /**
     * Homes and volumes for one dimension, or the reason there are none.
     */
    public static void dimension(final List<String> out, final WardSnapshot snapshot) {
        // Only an unloaded dimension stops here; a loaded but disabled one still reports its
        // counts below the warning.
        if (!snapshot.isDimensionLoaded()) {
            // A dimension whose stored file could not be used holds no data,
            // just like one never loaded, but the operator is told which file
            // is at fault.
            final WardSnapshot.StorageProblem problem = snapshot.storageProblem();
            if (problem == null) {
                out.add("Dimension " + snapshot.dimension()
                    + " is not loaded, so this mod holds nothing for it. Nothing was loaded to answer this.");
            } else {
                out.add("Dimension " + snapshot.dimension()
                    + " has no ward, because its stored file " + problem.file()
                    + " cannot be used: " + problem.reason() + ".");
                out.add("  Nothing here protects, and no home is made here, until that file is repaired or"
                    + " removed. Stop the server first, because the game can keep the file open.");
            }
            return;
        }
        if (!snapshot.isDimensionEnabled()) {
            out.add("This dimension is not in enabledDimensions, so nothing here protects.");
        }
        out.add("This dimension holds " + snapshot.homeCount() + " home(s), "
            + snapshot.protectingHomeCount() + " of them protecting, and "
            + snapshot.activeVolumeCount() + " active volume(s) in total.");
    }

    /** Protection at one point, with the volumes covering it. */
    public static void position(final List<String> out, final WardSnapshot snapshot,
        final int x, final int y, final int z) {
        out.add("Dimension " + snapshot.dimension() + " at " + x + ", " + y + ", " + z);
        // For an unloaded dimension the answer is just the header line, with no "Protected" line
        // at all.
        if (!snapshot.isDimensionLoaded()) {
            return;
        }
        out.add(snapshot.isProtected()
            ? "Protected: yes, by " + snapshot.coveringCount() + " volume(s)."
            : "Protected: no.");
        for (final String line : snapshot.coveringDescriptions()) {
            out.add("  " + line);
        }
    }

    // endregion
    // region Lanterns

    public static void lanterns(final List<String> out, final WardSnapshot snapshot) {
        final List<WardSnapshot.Lantern> lanterns = snapshot.lanterns();
        if (lanterns.isEmpty()) {
            out.add("Ward Lanterns in this dimension: none.");
            return;
        }
        out.add("Ward Lanterns in this dimension: " + lanterns.size() + ", "
            + snapshot.activeLanternCount() + " of them active.");
        // At most LISTED_LANTERNS are listed, in the snapshot's order; with 20 lanterns the first
        // 16 are shown and the summary line below adds "and 4 more."
        for (int i = 0; i < lanterns.size() && i < LISTED_LANTERNS; i++) {
            final WardSnapshot.Lantern lantern = lanterns.get(i);
            out.add("  lantern at " + lantern.position() + ": "
                + (lantern.isActive() ? "active" : "inactive") + ".");
        }
        // No summary line when the count is exactly LISTED_LANTERNS or fewer.
        if (lanterns.size() > LISTED_LANTERNS) {
            out.add("  and " + (lanterns.size() - LISTED_LANTERNS) + " more.");
        }
    }

    // endregion
    // region Residence

    /**
     * Why a player's respawn location does or does not build a home: the
     * respawn point, the bed's home, any established home, and what stops
     * residence from counting.
     */
    public static void residence(final List<String> out, final String playerName,
        final PlayerReading reading, final HomeView bedHome, final HomeView established,
        final long requiredTicks, final List<String> memberNames) {
        out.add("Player " + playerName + ", in dimension " + reading.dimension + ":");

        if (!reading.hasRespawnPoint) {
            out.add("  Respawn point here: none.");
        } else {
            // Any bed state other than VALID or NOT_LOADED reads as "no bed there".
            final String state = reading.bedState == PlayerReading.BedState.VALID
                ? "a bed"
                : reading.bedState == PlayerReading.BedState.NOT_LOADED
                    ? "not loaded, so a home there keeps its last known state"
                    : "no bed there";
            out.add("  Respawn point here: " + reading.bedX + ", " + reading.bedY + ", "
                + reading.bedZ + ", " + state + ".");
        }

        // With no bed home, the anchor and member lines are left out as well, not just the home
        // line.
        if (bedHome != null) {
            out.add("  Bed's home: " + describe(bedHome) + ", "
                + minutes(bedHome.residenceTicks()) + " of "
                + minutes(requiredTicks) + " residence ("
                + bedHome.residenceTicks() + " ticks).");
            out.add("  Anchor bed: " + (bedHome.isAnchorValid()
                ? "usable when last checked."
                : "missing or obstructed when last checked. The game needs a free two-block"
                + " space beside the bed, over a full solid floor block."));
            out.add("  Members: " + names(memberNames) + ".");
        }

        // Compared by reference, so the home is only listed a second time when it is a different
        // object from the bed's home.
        if (established != null && established != bedHome) {
            out.add("  Established home here: " + describe(established) + ".");
        }

        // ESTABLISHED is a blocker value, so it is checked before the generic branch, which would
        // otherwise report it as a stop.
        if (reading.blocker == ResidenceRules.Blocker.NONE) {
            out.add("  Residence: counting.");
        } else if (reading.blocker == ResidenceRules.Blocker.ESTABLISHED) {
            // Not a failure: there is nothing left to count.
            out.add("  Residence: complete, because the home is established.");
        } else {
            out.add("  Residence: stopped, because " + reading.blocker.description() + ".");
        }
    }

    // endregion
    // region Force maturation

    public static void matured(final List<String> out, final boolean established,
        final WardPos anchor, final int dimension, final int protectionRadius) {
        if (established) {
            out.add("Matured the candidate at " + anchor + " in dimension " + dimension
                + ", protecting " + protectionRadius + " blocks on each axis.");
        } else {
            out.add("Refused. The candidate at " + anchor + " in dimension " + dimension
                + " took no residence time, so it is still a candidate. The server log says why.");
        }
    }

    // endregion
    // region Helpers

    static String describe(final HomeView home) {
        // Locale.ROOT keeps the lower-cased state name the same on every server locale.
        return home.state().name().toLowerCase(Locale.ROOT)
            + " home at " + home.anchor();
    }

    /** Accumulated time as minutes and seconds. */
    static String minutes(final long ticks) {
        // 20 ticks per second, truncating: 1830 ticks is 91 seconds, shown as "1:31"; 108000 ticks
        // (90 minutes) is "90:00".
        final long seconds = ticks / 20L;
        final long rest = seconds % 60L;
        // Seconds are padded to two digits; minutes are neither padded nor rolled into hours, so 2
        // hours reads "120:00".
        return seconds / 60L + ":" + (rest < 10 ? "0" : "") + rest;
    }

    private static String names(final List<String> memberNames) {
        // An empty member list reads "none" rather than an empty line.
        if (memberNames.isEmpty()) {
            return "none";
        }
        final StringBuilder joined = new StringBuilder();
        for (int i = 0; i < memberNames.size(); i++) {
            joined.append(i == 0 ? "" : ", ").append(memberNames.get(i));
        }
        return joined.toString();
    }

    // endregion
}
