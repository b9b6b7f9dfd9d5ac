// Stand-in for Minecraft's LootContextParams (the host; not served by any registry): only the parameters this mod names.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>(); // ORIGIN
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>(); // THIS_ENTITY
    public static final LootContextParam<net.minecraft.world.level.block.entity.BlockEntity> f_81462_ = new LootContextParam<>(); // BLOCK_ENTITY

    private LootContextParams() {}
}
