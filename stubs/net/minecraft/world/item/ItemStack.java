// Stand-in for Minecraft's ItemStack  (the host; not served by any registry): item, count, tag and damage.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;

/**
 * Keeps an item, a count and an optional tag, and passes tool, food and use questions on to the
 * item.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0); // EMPTY

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }
    public ItemStack(ItemLike item, int count, CompoundTag tag) { this(item, count); this.tag = tag; }

    public static ItemStack m_41712_(CompoundTag save) { // of
        Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(save.m_128461_("id")));
        ItemStack stack = new ItemStack(item, save.m_128445_("Count"));
        if (save.m_128425_("tag", 10)) stack.tag = save.m_128469_("tag").m_6426_();
        return stack;
    }
    public CompoundTag m_41739_(CompoundTag out) { // save
        out.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(m_41720_()).toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; } // isEmpty
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; } // getItem
    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int value) { count = value; } // setCount
    public void m_41769_(int n) { count += n; } // grow
    public void m_41774_(int n) { count -= n; } // shrink
    public int m_41741_() { return m_41720_().maxStackSize(); } // getMaxStackSize
    public boolean m_41614_() { return m_41720_().m_41472_(); } // isEdible
    public boolean m_150930_(Item other) { return m_41720_() == other; } // is
    public boolean m_204117_(TagKey<Item> key) { return key.contains(m_41720_()); } // is
    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); } // hasTag
    public CompoundTag m_41783_() { return tag; } // getTag
    public void m_41751_(CompoundTag value) { tag = value; } // setTag
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; } // getOrCreateTag
    public CompoundTag m_41698_(String key) { // getOrCreateTagElement
        if (!m_41784_().m_128425_(key, 10)) tag.m_128365_(key, new CompoundTag());
        return tag.m_128469_(key);
    }
    public void m_41749_(String key) { // removeTagKey
        if (tag != null) { tag.m_128473_(key); if (tag.m_128456_()) tag = null; }
    }
    public net.minecraft.world.InteractionResult m_41661_(net.minecraft.world.item.context.UseOnContext ctx) { return m_41720_().m_6225_(ctx); } // useOn
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); } // getDamageValue
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); } // setDamageValue
    public int m_41776_() { return m_41720_().m_41462_(); } // getMaxDamage
    public float m_41691_(BlockState state) { return m_41720_().m_8102_(this, state); } // getDestroySpeed
    public boolean m_41735_(BlockState state) { return m_41720_().isCorrectToolForDrops(this, state); } // isCorrectToolForDrops
    /** Forge: food properties for the entity eating. */
    public net.minecraft.world.food.FoodProperties getFoodProperties(net.minecraft.world.entity.LivingEntity entity) { return m_41720_().m_41473_(); }
    /** Forge: whether the item can do a tool action. */
    public boolean canPerformAction(ToolAction action) { return m_41720_().canPerformAction(this, action); }
    /**
     * Unlike vanilla, which reads display.Name as JSON text and falls back to the item's
     * translated name, this stub shows the raw Name string as literal text and otherwise the bare
     * registry path.
     */
    public Component m_41786_() { return Component.m_237113_(tag != null && tag.m_128469_("display").m_128441_("Name") ? tag.m_128469_("display").m_128461_("Name") : String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_()).m_135815_())); } // getHoverName
    /**
     * Unlike vanilla, which compares the tag fields directly, this stub counts an empty tag as no
     * tag, so such stacks match.
     */
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41782_() ? a.tag : null, b.m_41782_() ? b.tag : null); } // isSameItemSameTags
    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
