// Stand-in for Minecraft's LootContextParamSets (the host; not served by any registry): only the sets this mod names.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    public static final LootContextParamSet f_81411_ = new LootContextParamSet(); // CHEST

    private LootContextParamSets() {}
}
