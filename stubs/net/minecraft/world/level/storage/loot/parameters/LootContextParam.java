// Stand-in for Minecraft's LootContextParam (the host; not served by any registry).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParam<T> {}
