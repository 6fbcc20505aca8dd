// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The block a point lies in. */
    public BlockPos(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    public BlockPos func_177984_a() {
        return offset(EnumFacing.UP);
    }

    public BlockPos func_177977_b() {
        return offset(EnumFacing.DOWN);
    }

    public BlockPos offset(EnumFacing facing) {
        return new BlockPos(x + facing.dx, y + facing.dy, z + facing.dz);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BlockPos)) return false;
        BlockPos pos = (BlockPos) other;
        return x == pos.x && y == pos.y && z == pos.z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    /**
     * Gives "x, y, z" in this stub, unlike Minecraft, whose BlockPos prints as "BlockPos{x=1, y=2,
     * z=3}".
     */
    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }
}
