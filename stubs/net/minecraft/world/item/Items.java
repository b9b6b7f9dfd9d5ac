// Stand-in for Minecraft's Items (the host; not served by any registry): the vanilla items the stand-ins use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item BREAD = register("bread");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item ARROW = register("arrow");

    private Items() {}

    public static Item register(String id) { return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), new Item()); }
}
