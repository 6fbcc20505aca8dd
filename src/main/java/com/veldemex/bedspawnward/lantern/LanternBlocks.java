package com.veldemex.bedspawnward.lantern;

/**
 * The view {@link LanternVisuals} needs of the world: what a lantern looks like, and the
 * one way it uses to show a different look.
 */
interface LanternBlocks {
    /** The lantern reduced to what the correction needs. */
    enum Look {
        /** A lantern, and it looks active. */
        LIT,
        /** A lantern, and it looks inactive. */
        DARK,
        /** No lantern here and the area can be read. */
        NO_LANTERN,
        /** The area cannot be read right now. */
        UNWRITABLE
    }

    /**
     * UNWRITABLE wins over NO_LANTERN, so a lantern in an unreadable area is never taken as gone
     * and never has its node dropped.
     */
    Look look(int x, int y, int z);

    /**
     * Changes the look of a lantern standing here; a lantern that is not actually there is
     * left alone, not placed.
     */
    void setActive(int x, int y, int z, boolean active);
}
