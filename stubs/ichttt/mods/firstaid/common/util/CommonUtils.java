// Stand-in for FirstAid's CommonUtils (not served by any registry): only the members this mod calls.
package ichttt.mods.firstaid.common.util;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.player.Player;

public final class CommonUtils {
    private static final Map<Player, AbstractPlayerDamageModel> MODELS = new WeakHashMap<>();

    private CommonUtils() {}

    public static AbstractPlayerDamageModel getDamageModel(Player player) { return MODELS.computeIfAbsent(player, p -> new AbstractPlayerDamageModel()); }
}
