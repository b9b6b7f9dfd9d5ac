// Stand-in for Minecraft's NbtIo  (the host; not served by any registry): NBT in its binary form (a null compound is the end tag).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // A null compound is written as a lone end byte, and read turns that byte back into null.
        // Minecraft's write cannot take null, and its read throws IOException when the root is not
        // a compound.
        if (tag == null) { out.writeByte(0); return; }
        out.writeByte(Tag.f_178203_); out.writeUTF(""); payload(tag, out);
    }
    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type == 0) return null;
        in.readUTF();
        // A root of any other type fails here with ClassCastException rather than IOException.
        return (CompoundTag) payload(type, in);
    }

    private static void payload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (String k : c.m_128431_()) { Tag t = c.m_128423_(k); out.writeByte(t.typeId()); out.writeUTF(k); payload(t, out); }
            out.writeByte(0);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.elementType()); out.writeInt(l.size());
            for (Tag t : l) payload(t, out);
        } else if (tag instanceof StringTag) out.writeUTF(tag.m_7916_());
        else if (tag instanceof ArrayTag a && a.array instanceof int[] v) { out.writeInt(v.length); for (int i : v) out.writeInt(i); }
        else if (tag instanceof ArrayTag a && a.array instanceof long[] v) { out.writeInt(v.length); for (long i : v) out.writeLong(i); }
        else if (tag instanceof NumericTag n) switch (n.typeId()) {
            case Tag.TAG_BYTE -> out.writeByte(n.value.byteValue());
            case Tag.TAG_SHORT -> out.writeShort(n.value.shortValue());
            case Tag.TAG_INT -> out.writeInt(n.value.intValue());
            case Tag.TAG_LONG -> out.writeLong(n.value.longValue());
            case Tag.TAG_FLOAT -> out.writeFloat(n.value.floatValue());
            default -> out.writeDouble(n.value.doubleValue());
        }
        else throw new IOException("Unknown tag " + tag);
    }
    private static Tag payload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.f_178203_ -> {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) { String k = in.readUTF(); c.m_128365_(k, payload(t, in)); }
                return c;
            }
            case Tag.TAG_LIST -> {
                byte t = in.readByte(); int n = in.readInt(); ListTag l = new ListTag();
                for (int i = 0; i < n; i++) l.add(payload(t, in));
                return l;
            }
            case Tag.f_178201_ -> { return StringTag.m_129297_(in.readUTF()); }
            case Tag.TAG_INT_ARRAY -> { int[] v = new int[in.readInt()]; for (int i = 0; i < v.length; i++) v[i] = in.readInt(); return new ArrayTag(v); }
            case Tag.TAG_LONG_ARRAY -> { long[] v = new long[in.readInt()]; for (int i = 0; i < v.length; i++) v[i] = in.readLong(); return new ArrayTag(v); }
            case Tag.TAG_BYTE -> { return new NumericTag(type, in.readByte()); }
            case Tag.TAG_SHORT -> { return new NumericTag(type, in.readShort()); }
            case Tag.TAG_INT -> { return new NumericTag(type, in.readInt()); }
            case Tag.TAG_LONG -> { return new NumericTag(type, in.readLong()); }
            case Tag.TAG_FLOAT -> { return new NumericTag(type, in.readFloat()); }
            case Tag.TAG_DOUBLE -> { return new NumericTag(type, in.readDouble()); }
            default -> throw new IOException("Unknown tag type " + type);
        }
    }
}
