// Stand-in for Minecraft's LootParams (the host; not served by any registry): the level, parameters and luck a table is
// rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    final Map<LootContextParam<?>, Object> params;
    final float luck;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) { this.level = level; this.params = params; this.luck = luck; }

    public ServerLevel getLevel() { return level; }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) { params.put(param, value); return this; } // withParameter
        public Builder m_287239_(float luck) { this.luck = luck; return this; } // withLuck
        /**
         * The set is ignored here, whereas the game throws when a parameter the set requires is
         * missing.
         */
        public LootParams m_287235_(LootContextParamSet set) { return new LootParams(level, Map.copyOf(params), luck); } // create
    }
}
