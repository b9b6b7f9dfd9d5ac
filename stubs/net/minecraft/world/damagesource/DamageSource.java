// Stand-in for Minecraft's DamageSource (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity direct, causing;

    public DamageSource(ResourceKey<DamageType> type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }

    public Entity m_7640_() { return direct; } // getDirectEntity
    public Entity m_7639_() { return causing; } // getEntity
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type); } // is
    public boolean m_276093_(ResourceKey<DamageType> key) { return type == key; } // is
    /**
     * Key path here; Minecraft's msgId differs, e.g. "inFire".
     */
    public String m_19385_() { return type.m_135782_().m_135815_(); } // getMsgId
}
