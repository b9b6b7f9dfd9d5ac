// Stand-in for Minecraft's LootParams (the host; not served by any registry): the level, parameters, luck and random of a roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    public final ServerLevel level;
    final Map<LootContextParam<?>, Object> params;
    public final float luck;
    final RandomSource random;

    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level; this.params = params; this.luck = luck; this.random = level.m_213780_();
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder m_287286_(LootContextParam<T> param, T value) { params.put(param, value); return this; } // withParameter
        public Builder m_287239_(float value) { luck = value; return this; } // withLuck
        public LootParams m_287235_(LootContextParamSet set) { return new LootParams(level, Map.copyOf(params), luck); } // create
    }
}
