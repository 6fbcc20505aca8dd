/*
 * Holds one ward's changeable record: its fixed id, a movable anchor, total residence ticks, two
 * one-way flags, anchor validity set from outside, and the member set. state() derives the
 * lifecycle value from these fields rather than storing it. It checks in a fixed order: not
 * established gives CANDIDATE before members are looked at, and no members gives UNCLAIMED before
 * validity is looked at. copyOf rebuilds an independent Home from any view.
 */
package com.veldemex.bedspawnward.home;

import com.veldemex.bedspawnward.ward.WardPos;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The mutable {@link HomeView}.
 *
 * <p>{@link #isProtecting()} is true only in the {@link HomeState#ACTIVE} state. Anchor validity
 * is stored here and set from outside, not probed.</p>
 */
public final class Home implements HomeView {
    private final UUID id;
    private WardPos anchor;
    private long residenceTicks;
    private boolean established;
    private boolean messageSent;
    /**
     * Starts true, so an established home gains ACTIVE as soon as it has a member, until
     * setAnchorValid(false) makes it DORMANT.
     */
    private boolean anchorValid = true;

    /**
     * Keeps players in join order and ignores duplicates, so addMember returns false for a player
     * already present.
     */
    private final Set<UUID> members = new LinkedHashSet<>();

    public Home(UUID id, WardPos anchor) {
        this.id = id;
        this.anchor = anchor;
    }

    /** An independent copy of {@code source}. */
    public static Home copyOf(HomeView source) {
        Home copy = new Home(source.id(), source.anchor());
        copy.residenceTicks = source.residenceTicks();
        copy.established = source.isEstablished();
        copy.messageSent = source.isMessageSent();
        copy.anchorValid = source.isAnchorValid();
        // The copy gets its own set, so later member changes on either home do not reach the
        // other.
        copy.members.addAll(source.members());
        return copy;
    }

    public UUID id() {
        return id;
    }

    @Override
    public WardPos anchor() {
        return anchor;
    }

    /** Moves the anchor; the id stays the same. */
    public void moveAnchor(WardPos newAnchor) {
        this.anchor = newAnchor;
    }

    @Override
    public long residenceTicks() {
        return residenceTicks;
    }

    public void addResidenceTicks(long ticks) {
        // Adds to a running total that nothing in this class resets.
        residenceTicks += ticks;
    }

    @Override
    public boolean isEstablished() {
        return established;
    }

    public void establish() {
        // Neither established nor messageSent has a way back to false.
        established = true;
    }

    @Override
    public boolean isMessageSent() {
        return messageSent;
    }

    public void markMessageSent() {
        messageSent = true;
    }

    @Override
    public boolean isAnchorValid() {
        return anchorValid;
    }

    public void setAnchorValid(boolean valid) {
        this.anchorValid = valid;
    }

    public Set<UUID> members() {
        // A read-only live view: later addMember or removeMember calls show through it.
        return Collections.unmodifiableSet(members);
    }

    public boolean addMember(UUID player) {
        return members.add(player);
    }

    public boolean removeMember(UUID player) {
        return members.remove(player);
    }

    public boolean hasMember(UUID player) {
        return members.contains(player);
    }

    @Override
    public HomeState state() {
        if (!established) {
            return HomeState.CANDIDATE;
        }
        if (members.isEmpty()) {
            return HomeState.UNCLAIMED;
        }
        // Example: established, two members, anchor marked invalid gives DORMANT; the same home
        // with no members gives UNCLAIMED whatever its validity.
        return anchorValid ? HomeState.ACTIVE : HomeState.DORMANT;
    }

    @Override
    public boolean isProtecting() {
        return state() == HomeState.ACTIVE;
    }

    @Override
    public String toString() {
        return "home " + id + " at " + anchor;
    }
}
