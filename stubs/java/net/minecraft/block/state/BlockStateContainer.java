// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/** A block's states: every combination of its boolean properties. */
public class BlockStateContainer {
    private final Block block;
    private final PropertyBool[] properties;

    public BlockStateContainer(Block block, PropertyBool... properties) {
        this.block = block;
        this.properties = properties.clone();
        Arrays.sort(this.properties, Comparator.comparing(PropertyBool::getName));
    }

    /** Every property false. */
    public IBlockState func_177621_b() {
        return new State(new boolean[properties.length]);
    }

    /** Every state of the block, one per combination of values. */
    public List<IBlockState> states() {
        List<IBlockState> states = new ArrayList<>();
        for (int bits = 0; bits < 1 << properties.length; bits++) {
            boolean[] values = new boolean[properties.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = (bits >> i & 1) != 0;
            }
            states.add(new State(values));
        }
        return states;
    }

    private final class State implements IBlockState {
        private final boolean[] values;

        State(boolean[] values) {
            this.values = values;
        }

        private int indexOf(PropertyBool property) {
            for (int i = 0; i < properties.length; i++) {
                if (properties[i] == property) return i;
            }
            throw new IllegalArgumentException(property.getName() + " is not a property of " + block.getRegistryName());
        }

        @Override
        public Block func_177230_c() {
            return block;
        }

        @Override
        public IBlockState func_177226_a(PropertyBool property, Boolean value) {
            // Each call builds a new State, and states match through equals on block and values.
            // Minecraft builds every state once and returns the shared instance, so there states
            // can also be compared with ==.
            boolean[] changed = values.clone();
            changed[indexOf(property)] = value;
            return new State(changed);
        }

        @Override
        public Boolean func_177229_b(PropertyBool property) {
            return values[indexOf(property)];
        }

        @Override
        public BlockFaceShape func_193401_d(IBlockAccess world, BlockPos pos, EnumFacing face) {
            return block.func_193383_a(world, this, pos, face);
        }

        @Override
        public String variant() {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < properties.length; i++) {
                joined.append(i == 0 ? "" : ",").append(properties[i].getName()).append('=').append(values[i]);
            }
            return joined.toString();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof State && ((State) other).func_177230_c() == block
                    && Arrays.equals(((State) other).values, values);
        }

        @Override
        public int hashCode() {
            return block.hashCode() * 31 + Arrays.hashCode(values);
        }
    }
}
