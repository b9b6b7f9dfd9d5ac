// Stand-in for Minecraft's int[] and long[] NBT tags (the host; not served by any registry).
package net.minecraft.nbt;

import java.util.Arrays;

/**
 * Holds int[] and long[] in one class, where Minecraft uses separate IntArrayTag and LongArrayTag
 * types.
 */
public final class ArrayTag implements Tag {
    final Object array;

    ArrayTag(Object array) { this.array = array; }

    @Override public byte typeId() { return array instanceof int[] ? TAG_INT_ARRAY : TAG_LONG_ARRAY; }
    @Override public Tag m_6426_() { return new ArrayTag(array instanceof int[] a ? a.clone() : ((long[]) array).clone()); } // copy
    @Override public String m_7916_() { return toString(); } // getAsString
    @Override public boolean equals(Object o) {
        if (!(o instanceof ArrayTag t)) return false;
        if (array instanceof int[] a) return t.array instanceof int[] b && Arrays.equals(a, b);
        return t.array instanceof long[] c && Arrays.equals((long[]) array, c);
    }
    @Override public int hashCode() { return array instanceof int[] a ? Arrays.hashCode(a) : Arrays.hashCode((long[]) array); }
    @Override public String toString() {
        return array instanceof int[] a ? "[I;" + Arrays.toString(a).replaceAll("[\\[\\] ]", "") + "]"
                : "[L;" + Arrays.stream((long[]) array).mapToObj(v -> v + "L").reduce((x, y) -> x + "," + y).orElse("") + "]";
    }
}
