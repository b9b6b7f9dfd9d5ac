/*
 * Weakens listed vanilla tools, weapons and armour, plus two daggers, as improvised gear: lower
 * durability, damage, attack speed and armour, and a gold tooltip line. IDS is built once from
 * material and shape lists, and is checks stacks against it. maximum gives improvised items 40
 * percent of base durability and rescales stored damage. The high-priority attribute handler adds
 * negative modifiers that cancel part of the original additive bonuses.
 */
package com.alvaren.classesui;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="alvaren_classes_ui")
public final class ImprovisedEquipment { public static final Set<String> IDS=catalog();
    /**
     * Six weapon materials times five shapes plus six armour materials times four pieces plus two
     * daggers give 30 + 24 + 2 = 56 ids in an unmodifiable set; MAX stores the durability last
     * applied to a stack.
     */
    private static Set<String> catalog(){HashSet<String>ids=new HashSet<>();for(var material:List.of("wooden","stone","iron","golden","diamond","netherite"))for(var shape:List.of("sword","axe","pickaxe","shovel","hoe"))ids.add("minecraft:"+material+"_"+shape);for(var material:List.of("leather","chainmail","iron","golden","diamond","netherite"))for(var shape:List.of("helmet","chestplate","leggings","boots"))ids.add("minecraft:"+material+"_"+shape);ids.add("anomalies:wooden_dagger");ids.add("anomalies:stone_dagger");return Set.copyOf(ids);} private static final String MAX="lw_equipment_max_v1";
    /**
     * A listed item is excluded only when it carries a compound incendium tag whose item string is
     * not blank.
     */
    public static boolean is(ItemStack s){return IDS.contains(BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString())&&(!s.m_41782_()||!s.m_41783_().m_128425_("incendium",10)||s.m_41783_().m_128469_("incendium").m_128461_("item").isBlank());}
    // rescales stored damage so the worn fraction survives a change of maximum durability
    public static int maximum(ItemStack s,int base){int baseAdjusted=SuperiorEquipment.tough(s)?(int)Math.ceil(base*1.25):base;int max=is(s)?Math.max(1,(int)Math.round(base*.40)):base;if(SuperiorEquipment.tough(s))max=(int)Math.ceil(max*1.25);if(max<=0)return max;CompoundTag tag=s.m_41783_();int previousMax=tag!=null&&tag.m_128441_(MAX)?tag.m_128451_(MAX):baseAdjusted;if(is(s)||tag!=null&&tag.m_128441_(MAX)){tag=s.m_41784_();if(previousMax>0&&previousMax!=max&&tag.m_128451_("Damage")>0)tag.m_128405_("Damage",Math.min(max-1,(int)Math.round(tag.m_128451_("Damage")*(double)max/previousMax)));tag.m_128405_(MAX,max);}return max;}
    /**
     * Sums the original additive modifiers plus the synthetic base, then adds that total times
     * (factor minus 1). A damage modifier of 5 plus base 1 at factor 0.60 gives -2.4, leaving 3.6.
     * The UUID comes from the key, so each slot's modifier keeps one stable id. Nothing is added
     * when the total is 0 or below.
     */
    private static void reduce(ItemAttributeModifierEvent e,Attribute a,double factor,double synthetic,String key){double value=synthetic+e.getOriginalModifiers().get(a).stream().filter(m->m.m_22217_()==AttributeModifier.Operation.ADDITION).mapToDouble(AttributeModifier::m_22218_).sum();if(value>0)e.addModifier(a,new AttributeModifier(UUID.nameUUIDFromBytes(("alvaren:improvised/"+key).getBytes(StandardCharsets.UTF_8)),"Improvised "+key,value*(factor-1),AttributeModifier.Operation.ADDITION));}
    /**
     * Main-hand items carrying attack damage lose 40 percent of damage and 15 percent of speed;
     * every other case, including a main-hand item without damage, loses half its additive armour.
     */
    @SubscribeEvent(priority=EventPriority.HIGH) public static void attributes(ItemAttributeModifierEvent e){if(!is(e.getItemStack()))return;if(e.getSlotType()==EquipmentSlot.MAINHAND&&!e.getOriginalModifiers().get(Attributes.f_22281_).isEmpty()){reduce(e,Attributes.f_22281_,.60,1,"damage");reduce(e,Attributes.f_22283_,.85,4,"speed");}else reduce(e,Attributes.f_22284_,.50,0,"armor/"+e.getSlotType().m_20751_());}
    @SubscribeEvent public static void tooltip(ItemTooltipEvent e){if(is(e.getItemStack()))e.getToolTip().add(Component.m_237113_("Improvised • Primitive construction").m_130940_(ChatFormatting.GOLD));}
}
