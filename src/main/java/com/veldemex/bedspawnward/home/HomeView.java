/*
 * Read-only contract that Home implements; Home.copyOf rebuilds an independent Home from any
 * implementation using only these accessors.
 */
package com.veldemex.bedspawnward.home;

import com.veldemex.bedspawnward.ward.WardPos;

import java.util.Set;
import java.util.UUID;

/**
 * Read-only view of one anchor node's ward.
 */
public interface HomeView {
    UUID id();

    WardPos anchor();

    long residenceTicks();

    boolean isEstablished();

    boolean isMessageSent();

    boolean isAnchorValid();

    Set<UUID> members();

    boolean hasMember(UUID player);

    /**
     * Home derives this from isEstablished, members and isAnchorValid instead of storing it.
     */
    HomeState state();

    boolean isProtecting();
}
