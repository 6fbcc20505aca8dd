// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    private final GameProfile profile;
    /** The respawn point in each dimension. */
    public final Map<Integer, BlockPos> spawnPoints = new HashMap<>();

    public EntityPlayer(World world, GameProfile profile) {
        super(world, profile.getId());
        this.profile = profile;
    }

    /** The bed a player would respawn at: pos when the block there is a bed, else null. */
    public static BlockPos func_180467_a(World world, BlockPos pos, boolean forced) {
        IBlockState state = world.func_180495_p(pos);
        return state.func_177230_c().isBed(state, world, pos, null) ? pos : null;
    }

    public BlockPos getBedLocation(int dimension) {
        return spawnPoints.get(dimension);
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public String func_70005_c_() {
        return profile.getName();
    }

    /** What the player sees is printed as "<name> sees: <text>". */
    public void func_145747_a(ITextComponent message) {
        System.out.println(func_70005_c_() + " sees: " + message.text());
    }
}
