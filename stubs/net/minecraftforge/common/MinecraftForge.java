// Stand-in for Forge's MinecraftForge (Forge is the host; not served by any registry): the game event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /**
     * Assignable here; Forge's field is final.
     */
    public static IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
