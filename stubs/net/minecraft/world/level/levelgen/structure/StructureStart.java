// Stand-in for Minecraft's StructureStart (the host; not served by any registry): a generated structure's bounds.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    private final BoundingBox box;

    public StructureStart(BoundingBox box) { this.box = box; }

    public BoundingBox m_73601_() { return box; } // getBoundingBox
    public boolean m_73603_() { return box != null; } // isValid
}
