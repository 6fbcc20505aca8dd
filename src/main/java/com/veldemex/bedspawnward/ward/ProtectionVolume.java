/*
 * Describes an axis-aligned cube of blocks around a center block and tests blocks and points
 * against it by cube distance, the largest per-axis difference. A radius r covers 2r+1 blocks per
 * side, radius 0 is the center block alone, and a negative radius contains nothing.
 */
package com.veldemex.bedspawnward.ward;

public final class ProtectionVolume {

    private final int centerX;
    private final int centerY;
    private final int centerZ;
    private final int radius;

    public ProtectionVolume(WardPos center, int radius) {
        this(center.x(), center.y(), center.z(), radius);
    }

    public ProtectionVolume(int centerX, int centerY, int centerZ, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
        this.radius = radius;
    }

    public int radius() {
        return radius;
    }

    /**
     * A new position each call.
     */
    public WardPos center() {
        return new WardPos(centerX, centerY, centerZ);
    }

    public boolean containsBlock(int x, int y, int z) {
        return cubeContainsBlock(centerX, centerY, centerZ, radius, x, y, z);
    }

    /**
     * A point counts by the block it lies in, so 3.9 and 3.0 both fall in block 3.
     */
    public boolean contains(double x, double y, double z) {
        return containsBlock(floor(x), floor(y), floor(z));
    }

    public static boolean cubeContainsBlock(int centerX, int centerY, int centerZ, int radius,
                                            int x, int y, int z) {
        return cubeDistance(centerX, centerY, centerZ, x, y, z) <= radius;
    }

    /**
     * From 0,0,0 to 3,-5,1 this is 5.
     */
    public static int cubeDistance(int x1, int y1, int z1, int x2, int y2, int z2) {
        int distance = Math.abs(x1 - x2);
        int dy = Math.abs(y1 - y2);
        if (dy > distance) distance = dy;
        int dz = Math.abs(z1 - z2);
        return dz > distance ? dz : distance;
    }

    /**
     * Two cubes share at least one block when their centers are no farther apart than the summed
     * radii: radius 2 at x 0 spans -2..2, radius 3 at x 5 spans 2..8, and distance 5 equals 2 + 3.
     */
    public static boolean cubesOverlap(int aX, int aY, int aZ, int aRadius,
                                       int bX, int bY, int bZ, int bRadius) {
        return cubeDistance(aX, aY, aZ, bX, bY, bZ) <= aRadius + bRadius;
    }

    public static boolean cubeContains(int centerX, int centerY, int centerZ, int radius,
                                       double x, double y, double z) {
        return cubeContainsBlock(centerX, centerY, centerZ, radius,
                floor(x), floor(y), floor(z));
    }

    /**
     * Casting truncates toward zero, so a negative value below a whole number is stepped down one:
     * -0.5 casts to 0 and becomes -1, while -2.0 stays -2.
     */
    private static int floor(double value) {
        int truncated = (int) value;
        return value < truncated ? truncated - 1 : truncated;
    }

    @Override
    public String toString() {
        return "cube " + radius + " around " + centerX + ", " + centerY + ", " + centerZ;
    }
}
