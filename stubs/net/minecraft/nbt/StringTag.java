// Stand-in for Minecraft's StringTag (the host; not served by any registry): only the members this mod calls.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); } // valueOf
    @Override public byte typeId() { return f_178201_; }
    @Override public Tag m_6426_() { return this; } // copy
    @Override public String m_7916_() { return value; } // getAsString
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Always double-quotes; Minecraft may single-quote instead.
     */
    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
