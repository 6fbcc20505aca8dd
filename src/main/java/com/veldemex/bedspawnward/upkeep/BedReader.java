package com.veldemex.bedspawnward.upkeep;

/**
 * Asks whether an anchor still holds a bed that could be slept in, without
 * telling the sweep how that question is answered.
 */
interface BedReader
{
    /**
     * The sweep acts only on USABLE and NOT_USABLE. UNREADABLE leaves a home as it was.
     */
    enum Result
    {
        /** A bed that could be slept in. */
        USABLE,
        /** The spot is known and holds no usable bed. */
        NOT_USABLE,
        /** Nothing can be determined right now. */
        UNREADABLE
    }

    Result read(int x, int y, int z);
}
