// Stand-in for Minecraft's CompoundTag (the host; not served by any registry): only the members this mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps keys in insertion order, while Minecraft's CompoundTag is backed by a HashMap, so code
     * must not rely on key order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte typeId() { return f_178203_; }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }

    public void m_128344_(String key, byte value) { tags.put(key, new NumericTag(TAG_BYTE, value)); } // putByte
    public void putShort(String key, short value) { tags.put(key, new NumericTag(TAG_SHORT, value)); }
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag(TAG_INT, value)); } // putInt
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag(TAG_LONG, value)); } // putLong
    public void m_128350_(String key, float value) { tags.put(key, new NumericTag(TAG_FLOAT, value)); } // putFloat
    public void m_128347_(String key, double value) { tags.put(key, new NumericTag(TAG_DOUBLE, value)); } // putDouble
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); } // putString
    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); } // putBoolean
    public void m_128385_(String key, int[] value) { tags.put(key, new ArrayTag(value)); } // putIntArray
    public void m_128388_(String key, long[] value) { tags.put(key, new ArrayTag(value)); } // putLongArray
    public void m_128362_(String key, UUID id) { // putUUID
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    /**
     * A null value is stored here, while Minecraft's put throws IllegalArgumentException for it.
     */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); } // put

    public Tag m_128423_(String key) { return tags.get(key); } // get
    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains
    public boolean m_128425_(String key, int type) { // contains
        Tag t = tags.get(key);
        return t != null && (t.typeId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag);
    }
    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys
    public int m_128440_() { return tags.size(); } // size
    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty
    public void m_128473_(String key) { tags.remove(key); } // remove

    public byte m_128445_(String key) { return number(key).byteValue(); } // getByte
    public int m_128451_(String key) { return number(key).intValue(); } // getInt
    public long m_128454_(String key) { return number(key).longValue(); } // getLong
    public float m_128457_(String key) { return number(key).floatValue(); } // getFloat
    public double m_128459_(String key) { return number(key).doubleValue(); } // getDouble
    public boolean m_128471_(String key) { return m_128445_(key) != 0; } // getBoolean
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString
    public int[] m_128465_(String key) { return tags.get(key) instanceof ArrayTag a && a.array instanceof int[] v ? v : new int[0]; } // getIntArray
    public long[] m_128467_(String key) { return tags.get(key) instanceof ArrayTag a && a.array instanceof long[] v ? v : new long[0]; } // getLongArray
    public boolean m_128403_(String key) { return m_128465_(key).length == 4; } // hasUUID
    public UUID m_128342_(String key) { // getUUID
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public ListTag m_128437_(String key, int elementType) { // getList
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == elementType) ? l : new ListTag();
    }

    @Override public CompoundTag m_6426_() { // copy
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public String m_7916_() { return toString(); } // getAsString
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        // Keys that need quoting always get double quotes here, while Minecraft switches to single
        // quotes when the text holds a double quote.
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.m_129297_(k).toString()).append(':').append(v));
        return b.append('}').toString();
    }
}
