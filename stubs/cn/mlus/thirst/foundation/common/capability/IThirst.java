// Stand-in for the Thirst mod's IThirst capability API (another mod; not served by any registry): only the members this mod calls.
package cn.mlus.thirst.foundation.common.capability;

import net.minecraft.world.entity.player.Player;

public interface IThirst {
    boolean getShouldTickThirst();
    void addExhaustion(Player player, float amount);
}
