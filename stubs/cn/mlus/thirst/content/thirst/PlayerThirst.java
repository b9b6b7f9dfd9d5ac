// Stand-in for the Thirst mod's PlayerThirst (another mod; not served by any registry): thirst exhaustion follows the growth
// of the player's food exhaustion since the previous tick.
package cn.mlus.thirst.content.thirst;

import cn.mlus.thirst.foundation.common.capability.IThirst;
import net.minecraft.world.entity.player.Player;

public class PlayerThirst implements IThirst {
    float prevTickExhaustion;
    boolean exhaustionRecalculate = true;
    private float exhaustion;
    private boolean shouldTickThirst = true;

    public void tick(Player player) {
        float now = player.m_36324_().m_150380_();
        if (!exhaustionRecalculate && now > prevTickExhaustion && shouldTickThirst) exhaustion += now - prevTickExhaustion;
        exhaustionRecalculate = false;
        prevTickExhaustion = now;
    }

    public float getExhaustion() { return exhaustion; }
    public void setShouldTickThirst(boolean value) { shouldTickThirst = value; }
    @Override public boolean getShouldTickThirst() { return shouldTickThirst; }
    @Override public void addExhaustion(Player player, float amount) { exhaustion += amount; }
}
