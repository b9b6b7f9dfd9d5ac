// Stand-in for Minecraft's NBT Tag (the host; not served by any registry): only the members this mod calls.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_LIST = 9,
            TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    byte f_178201_ = 8; // TAG_STRING
    byte f_178203_ = 10; // TAG_COMPOUND

    /** Type id (1 byte … 12 long array). */
    byte typeId();

    Tag m_6426_(); // copy

    String m_7916_(); // getAsString
}
