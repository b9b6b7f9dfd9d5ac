// Stand-in for Minecraft's LootContextParamSet (the host; not served by any registry): a named kind of loot roll.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}
