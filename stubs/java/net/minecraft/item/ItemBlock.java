// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** The item that places its block. */
public class ItemBlock extends Item {
    private final Block block;

    public ItemBlock(Block block) {
        this.block = block;
    }

    /**
     * A player uses the item on a face of the clicked block: the block goes into the next space out
     * from that face, when the block allows it there. Returns whether it was placed.
     */
    public boolean use(World world, EntityPlayer player, BlockPos clicked, EnumFacing face) {
        BlockPos target = clicked.offset(face);
        if (!block.func_176198_a(world, target, face)) {
            return false;
        }
        return world.func_180501_a(target, block.getStateForPlacement(world, target, face, 0.5F, 0.5F, 0.5F, 0,
                player, EnumHand.MAIN_HAND), 3);
    }
}
