// Stand-in for Minecraft's StructureStart (the host; not served by any registry): a placed structure's box.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null);
    private final BoundingBox box;

    public StructureStart(BoundingBox box) { this.box = box; }

    public boolean m_73603_() { return box != null; } // isValid
    public BoundingBox m_73601_() { return box; } // getBoundingBox
}
