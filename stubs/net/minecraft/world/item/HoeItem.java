// Stand-in for Minecraft's HoeItem (the host; not served by any registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ToolActions;

public class HoeItem extends DiggerItem {
    public HoeItem() { super(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("mineable/hoe")), ToolActions.HOE_TILL); }
}
