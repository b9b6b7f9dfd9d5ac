// Stand-in for TaCZ's IGunOperator (not served by any registry): only the members this mod calls.
package com.tacz.guns.api.entity;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public interface IGunOperator {
    Map<LivingEntity, Boolean> AIMING = new WeakHashMap<>();

    boolean getSynIsAiming();

    static IGunOperator fromLivingEntity(LivingEntity entity) { return () -> AIMING.getOrDefault(entity, false); }
}
