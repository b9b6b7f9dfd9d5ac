// Stand-in for Minecraft's ListTag (the host; not served by any registry): a list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed types; Minecraft's list rejects mismatched elements.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte typeId() { return TAG_LIST; }

    /** Element type, 0 when empty. */
    public int elementType() { return isEmpty() ? 0 : get(0).typeId(); }

    public CompoundTag m_128728_(int index) { // getCompound
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public ListTag m_6426_() { // copy
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    @Override public String m_7916_() { return toString(); } // getAsString
    @Override public String toString() { return "[" + String.join(",", stream().map(Object::toString).toList()) + "]"; }
}
