// Stand-in for Minecraft's DamageSources (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player attacker) { return new DamageSource(DamageTypes.f_268566_, attacker, attacker); } // playerAttack
    public DamageSource m_269333_(LivingEntity attacker) { return new DamageSource(DamageTypes.f_268464_, attacker, attacker); } // mobAttack
    public DamageSource m_269418_(Entity arrow, Entity owner) { return new DamageSource(DamageTypes.f_268739_, arrow, owner); } // arrow
    public DamageSource m_269425_() { return new DamageSource(DamageTypes.f_268515_, null, null); } // magic
    public DamageSource m_269264_() { return new DamageSource(DamageTypes.f_268724_, null, null); } // generic
    /**
     * Always explosion here; Minecraft uses player_explosion when both entities are given.
     */
    public DamageSource m_269093_(Entity source, Entity attacker) { return new DamageSource(DamageTypes.f_268565_, source, attacker); } // explosion
}
