// Stand-in for Minecraft's LootContext (the host; not served by any registry): a roll's parameters, as loot modifiers see them.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;

    public LootContext(LootParams params) { this.params = params; }

    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { return (T) params.params.get(param); } // getParamOrNull
}
