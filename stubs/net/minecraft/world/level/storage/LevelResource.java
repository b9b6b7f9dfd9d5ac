// Stand-in for Minecraft's LevelResource (the host; not served by any registry): a folder inside the world save.
package net.minecraft.world.level.storage;

public final class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource("."); // ROOT
    public static final LevelResource SERVER_CONFIG = new LevelResource("serverconfig");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String m_78187_() { return id; } // getId
}
