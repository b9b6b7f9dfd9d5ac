// Stand-in for Minecraft's CollisionContext (the host; not served by any registry): shapes here do not depend on it.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext m_82750_(Entity entity) { return new CollisionContext() {}; } // of
}
