package com.veldemex.bedspawnward.lantern;

import com.veldemex.bedspawnward.Tags;
import com.veldemex.bedspawnward.ward.WardService;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * The ward lantern. It carries no ward logic of its own: placement, breaking and the
 * active-state read all go through the {@link WardService}.
 *
 * It stands on a supporting block below or hangs from one above.
 */
public final class BlockWardLantern extends Block {

    /** Whether the lantern is lit. */
    public static final PropertyBool ACTIVE = PropertyBool.func_177716_a("active");

    /** Whether the lantern hangs from the block above instead of standing on the one below. */
    public static final PropertyBool HANGING = PropertyBool.func_177716_a("hanging");

    /** The light level of an active lantern. */
    static final int ACTIVE_LIGHT = 15;

    /** Translation key for the active response. */
    static final String ACTIVE_MESSAGE_KEY = "bedspawnward.lantern.active";

    /** Translation key for the inactive response. */
    static final String INACTIVE_MESSAGE_KEY = "bedspawnward.lantern.inactive";

    private static final int ACTIVE_BIT = 1 << 0;
    /**
     * Meta layout: bit 0 is ACTIVE and bit 1 is HANGING, so meta runs 0 to 3. An active hanging
     * lantern is 3.
     */
    private static final int HANGING_BIT = 1 << 1;

    /** Bounding boxes in 0-16 pixel space, divided by 16. */
    static final AxisAlignedBB STANDING_BOX = box(5, 0, 5, 11, 9, 11);
    /**
     * Same 6 by 6 pixel footprint as STANDING_BOX, raised one pixel: y runs from 1/16 = 0.0625 to
     * 10/16 = 0.625.
     */
    static final AxisAlignedBB HANGING_BOX = box(5, 1, 5, 11, 10, 11);

    public BlockWardLantern() {
        super(Material.field_151573_f);
        setRegistryName(Tags.MOD_ID, "ward_lantern");
        func_149663_c(Tags.MOD_ID + ".ward_lantern");

        this.func_149711_c(3.5F);
        this.func_149672_a(SoundType.field_185852_e);
        this.setHarvestLevel("pickaxe", 0);
        this.func_149647_a(CreativeTabs.field_78031_c);

        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_177226_a(ACTIVE, false)
                .func_177226_a(HANGING, false));
    }

    private static AxisAlignedBB box(int x1, int y1, int z1, int x2, int y2, int z2) {
        // Dividing by 16.0 keeps the division in floating point, so 11 becomes 0.6875.
        return new AxisAlignedBB(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    // Support --------------------------------------------------------------------------

    /**
     * Whether a face shape can carry the lantern: solid faces and the centered post shapes
     * of fences, walls and bars.
     */
    static boolean supports(BlockFaceShape shape) {
        // Any other shape, UNDEFINED included, cannot hold a lantern.
        return shape == BlockFaceShape.SOLID
                || shape == BlockFaceShape.CENTER
                || shape == BlockFaceShape.CENTER_BIG
                || shape == BlockFaceShape.CENTER_SMALL;
    }

    /**
     * Whether the block the lantern mounts on can hold it. A hanging lantern rests against
     * the {@code DOWN} face of the block above; a standing one against the {@code UP} face
     * of the block below.
     */
    static boolean hasSupport(IBlockAccess world, BlockPos pos, boolean hanging) {
        BlockPos holder = hanging ? pos.func_177984_a() : pos.func_177977_b();
        EnumFacing touching = hanging ? EnumFacing.DOWN : EnumFacing.UP;

        IBlockState holderState = world.func_180495_p(holder);
        return supports(holderState.func_193401_d(world, holder, touching));
    }

    /**
     * Whether {@code clickedFace} means the lantern hangs from a ceiling: only a click on
     * the underside of a block does.
     */
    static boolean hangsWhenClicked(EnumFacing clickedFace) {
        return clickedFace == EnumFacing.DOWN;
    }

    @Override
    public boolean canHarvestBlock(IBlockAccess world, BlockPos pos, EntityPlayer player) {
        // Any player harvests it and gets the drop, whatever the harvest level set in the
        // constructor.
        return true;
    }

    // State ----------------------------------------------------------------------------

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, ACTIVE, HANGING);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Must mirror func_176201_c. Bits above HANGING_BIT are ignored.
        return this.func_176223_P()
                .func_177226_a(ACTIVE, (meta & ACTIVE_BIT) != 0)
                .func_177226_a(HANGING, (meta & HANGING_BIT) != 0);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        // Saved chunks store this number, so changing the bit layout changes what placed lanterns
        // load as.
        int meta = 0;
        if (state.func_177229_b(ACTIVE)) meta |= ACTIVE_BIT;
        if (state.func_177229_b(HANGING)) meta |= HANGING_BIT;
        return meta;
    }

    @Override
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Light follows the stored ACTIVE flag, not the ward service, so it changes only when that
        // flag is written.
        return state.func_177229_b(ACTIVE) ? ACTIVE_LIGHT : 0;
    }

    // Geometry -------------------------------------------------------------------------

    /** Neither opaque nor a full cube. */
    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149710_n(IBlockState state) {
        return true;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess source, BlockPos pos) {
        return state.func_177229_b(HANGING) ? HANGING_BOX : STANDING_BOX;
    }

    /** UNDEFINED on every face, so nothing can be supported by a lantern. */
    @Override
    public BlockFaceShape func_193383_a(
            IBlockAccess world,
            IBlockState state,
            BlockPos pos,
            EnumFacing face) {
        // Because supports() rejects UNDEFINED, one lantern can never stand on or hang from
        // another.
        return BlockFaceShape.UNDEFINED;
    }

    @SideOnly(Side.CLIENT)
    @Override
    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    // Placement ------------------------------------------------------------------------

    @Override
    public boolean func_176198_a(World world, BlockPos pos, EnumFacing side) {
        return canPlaceAt(world, pos, side);
    }

    /** A target space is replaceable and the block it mounts on is a support. */
    static boolean canPlaceAt(IBlockAccess world, BlockPos pos, EnumFacing clickedFace) {
        // The block already at pos must be replaceable. Support is checked for the orientation
        // implied by the clicked face.
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos)
                && hasSupport(world, pos, hangsWhenClicked(clickedFace));
    }

    /** Whether a placed lantern still has the support its orientation needs. */
    static boolean canStay(IBlockAccess world, BlockPos pos, IBlockState state) {
        return hasSupport(world, pos, state.func_177229_b(HANGING));
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // Without a clicked face this checks the standing case, so a spot whose only holder is a
        // ceiling fails here.
        return canPlaceAt(world, pos, EnumFacing.UP);
    }

    /**
     * Any side face places a standing lantern, matching what canPlaceAt checked for the same face.
     */
    @Override
    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing,
                                            float hitX, float hitY, float hitZ, int meta,
                                            EntityLivingBase placer, EnumHand hand) {
        // ACTIVE stays false here; HANGING follows the face the click came from.
        return this.func_176223_P().func_177226_a(HANGING, hangsWhenClicked(facing));
    }

    // Drop recheck ---------------------------------------------------------------------

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block neighbor, BlockPos fromPos) {
        // Support is rechecked on the server only. The removal reaches clients as a block change.
        if (world.field_72995_K) {
            return;
        }
        if (!canStay(world, pos, state)) {
            // Lost its support: drop as an item and remove the block.
            super.func_176226_b(world, pos, state, 0);
            // Clearing the block runs func_180663_b, which tells the ward service the lantern is
            // gone.
            world.func_175698_g(pos);
        }
    }

    /** A piston destroys the lantern rather than moving it. */
    @Override
    public EnumPushReaction func_149656_h(IBlockState state) {
        // The ward service knows lanterns by dimension and coordinates, which a moved lantern
        // would no longer match.
        return EnumPushReaction.DESTROY;
    }

    /** Tells the ward service about the lantern once the block is in the world (server side). */
    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
        // current() is null outside a running session, and a lantern added then is never reported.
        WardService service = WardService.current();
        if (!world.field_72995_K && service != null) {
            service.lanternPlaced(world.field_73011_w.getDimension(),
                    pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }
    }

    // Break ----------------------------------------------------------------------------

    /** Tells the ward service the lantern is gone (server side). */
    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        // Reported before the superclass cleanup, and only while a service is running.
        WardService service = WardService.current();
        if (!world.field_72995_K && service != null) {
            service.lanternBroken(
                    world.field_73011_w.getDimension(), pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        }
        super.func_180663_b(world, pos, state);
    }

    // Interaction ----------------------------------------------------------------------

    /**
     * Reports the lantern's state to the player who clicked it. The state is read from the
     * ward service, not from the {@link #ACTIVE} flag.
     */
    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand,
            EnumFacing facing, float hitX, float hitY, float hitZ) {

        // Returning true on the client marks the click handled there too. Only the server answers.
        if (world.field_72995_K) {
            return true;
        }
        if (hand != EnumHand.MAIN_HAND) {
            return true; // One answer per click, not two.
        }

        WardService service = WardService.current();
        // Without a running service the lantern reads as inactive.
        boolean active = service != null
                && service.isLanternActive(
                world.field_73011_w.getDimension(),
                pos.func_177958_n(),
                pos.func_177956_o(),
                pos.func_177952_p());

        // The translation key is sent instead of text, so the receiving client translates it.
        player.func_145747_a(new TextComponentTranslation(active ? ACTIVE_MESSAGE_KEY : INACTIVE_MESSAGE_KEY));
        return true;
    }
}
