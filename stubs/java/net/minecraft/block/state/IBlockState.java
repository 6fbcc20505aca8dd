// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.block.state;

import net.minecraft.block.Block;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public interface IBlockState {
    Block func_177230_c();

    IBlockState func_177226_a(PropertyBool property, Boolean value);

    Boolean func_177229_b(PropertyBool property);

    /** The block decides the shape of each of its faces. */
    BlockFaceShape func_193401_d(IBlockAccess world, BlockPos pos, EnumFacing face);

    /** The property values as "name=value", joined by commas in name order; empty without properties. */
    String variant();
}
