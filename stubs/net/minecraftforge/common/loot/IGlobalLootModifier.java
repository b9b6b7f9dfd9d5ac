// Stand-in for Forge's IGlobalLootModifier (Forge is the host; not served by any registry): only the members this mod calls.
package net.minecraftforge.common.loot;

public interface IGlobalLootModifier {
}
