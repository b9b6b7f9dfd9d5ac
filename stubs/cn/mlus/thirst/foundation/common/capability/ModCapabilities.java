// Stand-in for the Thirst mod's ModCapabilities (another mod; not served by any registry): the player thirst capability,
// attached to every player while the mod is present.
package cn.mlus.thirst.foundation.common.capability;

import cn.mlus.thirst.content.thirst.PlayerThirst;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ModCapabilities {
    public static final Capability<IThirst> PLAYER_THIRST = CapabilityManager.get(new CapabilityToken<>() {});

    private ModCapabilities() {}

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (!(event.getObject() instanceof Player)) return;
        PlayerThirst thirst = new PlayerThirst();
        LazyOptional<IThirst> optional = LazyOptional.of(() -> thirst);
        event.addCapability(new ResourceLocation("thirst", "thirst"), new ICapabilityProvider() {
            @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
                return capability == PLAYER_THIRST ? optional.cast() : LazyOptional.empty();
            }
        });
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().f_46443_)
            event.player.getCapability(PLAYER_THIRST).ifPresent(t -> ((PlayerThirst) t).tick(event.player));
    }
}
