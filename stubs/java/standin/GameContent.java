// Stand-in (stubs/) for Minecraft 1.12.2: the game's own blocks and creatures that the console offers.
package standin;

import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public final class GameContent {
    /** Gives way to whatever is placed into it, and holds nothing up. */
    public static final Block AIR = new Block(new Material(true)) {
        @Override
        public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
            return BlockFaceShape.UNDEFINED;
        }
    }.setRegistryName("minecraft", "air");

    public static final Block STONE = new Block(new Material(false)).setRegistryName("minecraft", "stone");

    public static final Block BED = new Block(new Material(false)) {
        @Override
        public boolean isBed(IBlockState state, IBlockAccess world, BlockPos pos, Entity player) {
            return true;
        }

        @Override
        public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
            return BlockFaceShape.UNDEFINED;
        }
    }.setRegistryName("minecraft", "bed");

    /** A post: its top and bottom are centred, its sides hold nothing. */
    public static final Block OAK_FENCE = new Block(new Material(false)) {
        @Override
        public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
            // The sides give UNDEFINED here, whereas the game's fence in 1.12.2 reports
            // MIDDLE_POLE on its sides and CENTER only on top and bottom.
            return face == EnumFacing.UP || face == EnumFacing.DOWN ? BlockFaceShape.CENTER : BlockFaceShape.UNDEFINED;
        }
    }.setRegistryName("minecraft", "oak_fence");

    public static List<Block> blocks() {
        // Lists only these four, whereas the game registers hundreds of blocks.
        return Arrays.asList(AIR, STONE, BED, OAK_FENCE);
    }

    /**
     * Adds nothing to EntityLivingBase, unlike the game's zombie, which is an EntityMob with its
     * own AI and attributes.
     */
    public static final class Zombie extends EntityLivingBase implements IMob {
        public Zombie(World world) {
            super(world);
        }
    }

    public static final class Creeper extends EntityLivingBase implements IMob {
        public Creeper(World world) {
            super(world);
        }
    }

    public static final class Cow extends EntityLivingBase {
        public Cow(World world) {
            super(world);
        }
    }

    public static final class Pig extends EntityLivingBase {
        public Pig(World world) {
            super(world);
        }
    }

    private GameContent() {
    }
}
