// Stand-in for Forge's LootModifier (Forge is the host; not served by any registry): a modifier that runs when all its
// conditions pass; its codec reads the "conditions" field.
package net.minecraftforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    protected final LootItemCondition[] conditions;
    private final Predicate<LootContext> combined;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
        this.combined = c -> Stream.of(conditions).allMatch(p -> p.test(c));
    }

    /** Decodes "conditions"; no condition types are registered with the stand-in, so any listed one is rejected. */
    protected static <T> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        var list = instance.json.getAsJsonArray("conditions");
        if (list != null && !list.isEmpty()) throw new IllegalArgumentException("Unknown loot condition " + list.get(0));
        return new Products.P1<>(new LootItemCondition[0]);
    }

    @Override public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        return combined.test(context) ? doApply(generatedLoot, context) : generatedLoot;
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
