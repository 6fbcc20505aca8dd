// Stand-in (stubs/) for Minecraft 1.12.2: not the game's code, only what the mod calls, done plainly.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags. A missing or mistyped value reads as 0, false or an empty list. */
public class NBTTagCompound extends NBTBase {
    /** Matches any number type in func_150297_b. */
    private static final int ANY_NUMBER = 99;

    private final Map<String, NBTBase> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public Set<String> func_150296_c() {
        return tags.keySet();
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /** Whether the key holds a tag of this type, or of any number type for 99. */
    public boolean func_150297_b(String key, int type) {
        NBTBase tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == ANY_NUMBER && tag instanceof NBTNumber);
    }

    public NBTBase func_74781_a(String key) {
        return tags.get(key);
    }

    public void func_74782_a(String key, NBTBase tag) {
        tags.put(key, tag);
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTNumber(NBTNumber.INT, value));
    }

    public void func_74772_a(String key, long value) {
        tags.put(key, new NBTNumber(NBTNumber.LONG, value));
    }

    public void func_74757_a(String key, boolean value) {
        tags.put(key, new NBTNumber(NBTNumber.BYTE, value ? 1 : 0));
    }

    private long number(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTNumber ? ((NBTNumber) tag).value() : 0L;
    }

    public int func_74762_e(String key) {
        return (int) number(key);
    }

    public long func_74763_f(String key) {
        return number(key);
    }

    public boolean func_74767_n(String key) {
        return (byte) number(key) != 0;
    }

    /** A UUID is kept as two longs, key + "Most" and key + "Least". */
    public void func_186854_a(String key, UUID id) {
        func_74772_a(key + "Most", id.getMostSignificantBits());
        func_74772_a(key + "Least", id.getLeastSignificantBits());
    }

    public boolean func_186855_b(String key) {
        return func_150297_b(key + "Most", ANY_NUMBER) && func_150297_b(key + "Least", ANY_NUMBER);
    }

    public UUID func_186857_a(String key) {
        return new UUID(number(key + "Most"), number(key + "Least"));
    }

    /** The list under key when its tags are of this type (or it is empty), else an empty list. */
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tags.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_74745_c() == 0 || list.func_150303_d() == type) return list;
        }
        return new NBTTagList();
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> entry : tags.entrySet()) {
            copy.tags.put(entry.getKey(), entry.getValue().func_74737_b());
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound && ((NBTTagCompound) other).tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }
}
