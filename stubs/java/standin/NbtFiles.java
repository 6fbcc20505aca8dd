// Stand-in (stubs/) for Minecraft 1.12.2: saved data files, gzip-compressed NBT in the game's binary layout.
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTNumber;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Each tag is its type byte, then (inside a compound) its name, then its payload; a compound ends with 0. */
public final class NbtFiles {
    public static NBTTagCompound read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(
                new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readByte() != 10) {
                throw new IOException("The root tag of " + file + " is no compound");
            }
            in.readUTF();
            return (NBTTagCompound) readPayload(in, (byte) 10);
        }
    }

    public static void write(NBTTagCompound root, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(
                new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            writePayload(out, root);
        }
    }

    private static NBTBase readPayload(DataInputStream in, byte type) throws IOException {
        switch (type) {
            case NBTNumber.BYTE:
                return new NBTNumber(type, in.readByte());
            case NBTNumber.INT:
                return new NBTNumber(type, in.readInt());
            case NBTNumber.LONG:
                return new NBTNumber(type, in.readLong());
            case 9:
                byte elementType = in.readByte();
                NBTTagList list = new NBTTagList();
                for (int count = in.readInt(); count > 0; count--) {
                    list.func_74742_a(readPayload(in, elementType));
                }
                return list;
            case 10:
                NBTTagCompound compound = new NBTTagCompound();
                for (byte tagType = in.readByte(); tagType != 0; tagType = in.readByte()) {
                    String name = in.readUTF();
                    compound.func_74782_a(name, readPayload(in, tagType));
                }
                return compound;
            // Short, float, double, string and array tags, which the game's NBT reader handles,
            // are rejected here with an IOException.
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }

    private static void writePayload(DataOutputStream out, NBTBase tag) throws IOException {
        if (tag instanceof NBTNumber) {
            long value = ((NBTNumber) tag).value();
            if (tag.getId() == NBTNumber.BYTE) {
                out.writeByte((int) value);
            } else if (tag.getId() == NBTNumber.INT) {
                out.writeInt((int) value);
            } else {
                out.writeLong(value);
            }
        } else if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            out.writeByte(list.func_150303_d());
            out.writeInt(list.func_74745_c());
            for (int i = 0; i < list.func_74745_c(); i++) {
                writePayload(out, list.get(i));
            }
        } else {
            NBTTagCompound compound = (NBTTagCompound) tag;
            for (String name : compound.func_150296_c()) {
                NBTBase child = compound.func_74781_a(name);
                out.writeByte(child.getId());
                out.writeUTF(name);
                writePayload(out, child);
            }
            out.writeByte(0);
        }
    }

    private NbtFiles() {
    }
}
