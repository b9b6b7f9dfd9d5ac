// Stand-in for Minecraft's numeric NBT tags (the host; not served by any registry): byte, short, int, long, float, double.
package net.minecraft.nbt;

public class NumericTag implements Tag {
    final Number value;
    private final byte id;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public Number number() { return value; }
    @Override public byte typeId() { return id; }
    @Override public Tag m_6426_() { return this; } // copy
    @Override public String m_7916_() { return String.valueOf(value); } // getAsString
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() {
        return switch (id) { case TAG_BYTE -> value + "b"; case TAG_SHORT -> value + "s"; case TAG_LONG -> value + "L"; case TAG_FLOAT -> value + "f"; case TAG_DOUBLE -> value + "d"; default -> String.valueOf(value); };
    }
}
