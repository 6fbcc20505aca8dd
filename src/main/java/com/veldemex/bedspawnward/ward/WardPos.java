package com.veldemex.bedspawnward.ward;

/**
 * An immutable block position, equal by value, so it can be kept in sets and compared.
 */
public final class WardPos {

    private final int x;
    private final int y;
    private final int z;

    public WardPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int z() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WardPos)) return false;
        WardPos pos = (WardPos) other;
        return x == pos.x && y == pos.y && z == pos.z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    /** Reads as the messages around it do: "10, 64, -3". */
    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
