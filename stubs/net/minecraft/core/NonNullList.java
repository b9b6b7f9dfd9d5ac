// Stand-in for Minecraft's NonNullList (the host; not served by any registry): only the members this mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Accepts null; Minecraft's list throws.
 */
public class NonNullList<E> extends ArrayList<E> {
    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(); } // create
    public static <E> NonNullList<E> m_122780_(int size, E fill) { // withSize
        NonNullList<E> list = new NonNullList<>();
        list.addAll(Collections.nCopies(size, fill));
        return list;
    }
}
