package com.veldemex.bedspawnward.home;

/**
 * Where an anchor node stands in its life. Only {@link #ACTIVE} protects; a {@link #DORMANT}
 * ward keeps its members but does not protect.
 */
public enum HomeState {
    /** Not established yet. */
    CANDIDATE,

    /** Established, with members and a valid anchor: this ward protects. */
    ACTIVE,

    /** Established with members, but the anchor is not valid: the ward does not protect. */
    DORMANT,

    /** Established with no members. */
    UNCLAIMED
}
