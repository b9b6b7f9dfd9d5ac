// Stand-in for FML's FMLModContainer (Forge is the host; not served by any registry): a Java mod with its own event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;

public class FMLModContainer extends ModContainer {
    public FMLModContainer(String modId) { super(modId); }

    public IEventBus getEventBus() { return modBus(); }
}
