// Stand-in for FirstAid's AbstractDamageablePart (not served by any registry): only the members this mod calls.
package ichttt.mods.firstaid.api.damagesystem;

import net.minecraft.world.entity.player.Player;

/**
 * A part's health starts full, and heal caps it at the maximum and returns the unused amount.
 */
public class AbstractDamageablePart {
    public float currentHealth;
    public AbstractPartHealer activeHealer;
    private final int maxHealth;
    public final ichttt.mods.firstaid.api.enums.EnumPlayerPart part;

    public AbstractDamageablePart(int maxHealth, ichttt.mods.firstaid.api.enums.EnumPlayerPart part) { this.maxHealth = maxHealth; this.part = part; currentHealth = maxHealth; }

    public int getMaxHealth() { return maxHealth; }
    public float heal(float amount, Player player, boolean applyDebuff) {
        float before = currentHealth;
        currentHealth = Math.min(maxHealth, currentHealth + amount);
        return amount - (currentHealth - before);
    }
}
