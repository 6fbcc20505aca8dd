// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** Tags of one type, in order. */
public class NBTTagList extends NBTBase {
    private final List<NBTBase> tags = new ArrayList<>();
    private byte tagType;

    @Override
    public byte getId() {
        return 9;
    }

    /** Adds a tag; one of another type than those already in the list is not added. */
    public void func_74742_a(NBTBase tag) {
        if (tags.isEmpty()) {
            tagType = tag.getId();
        } else if (tag.getId() != tagType) {
            return;
        }
        tags.add(tag);
    }

    public int func_74745_c() {
        return tags.size();
    }

    public NBTBase get(int index) {
        return tags.get(index);
    }

    /** The compound at index, or an empty one when the tag there is no compound. */
    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = tags.get(index);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** The type of the tags held; 0 while empty. */
    public int func_150303_d() {
        return tags.isEmpty() ? 0 : tagType;
    }

    @Override
    public NBTTagList func_74737_b() {
        NBTTagList copy = new NBTTagList();
        for (NBTBase tag : tags) {
            copy.func_74742_a(tag.func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagList && ((NBTTagList) other).tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
