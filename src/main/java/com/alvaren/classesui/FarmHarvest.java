/*
 * Tracks a player's harvest of a mature crop and rewards it with progression credit and extra
 * produce. Whoever breaks the block must call begin before the break and end after it on the same
 * thread. begin pushes a Frame onto a per-thread stack. While the Frame is on top, the drop
 * listener collects nearby produce item entities into it. end pops the Frame, awards progression
 * and multiplies the collected stacks. A saved per-level ledger of packed positions, together with
 * ProgressionWork, decides whether a spot counts as player-placed. Placement and break events
 * update that record, and the stack is discarded at the end of every server tick.
 */
package com.alvaren.classesui;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class FarmHarvest {
    /**
     * True when the state belongs to one of seven specific blocks. mature treats these as
     * harvestable at any stage, produce accepts their own item, and place forwards only these to
     * mark.
     */
    public static boolean whole(BlockState state) {
        return state.m_60713_(Blocks.f_50133_) || state.m_60713_(Blocks.f_50186_) || state.m_60713_(Blocks.f_50130_)
            || state.m_60713_(Blocks.f_50128_) || state.m_60713_(Blocks.f_50571_)
            || state.m_60713_(Blocks.f_50575_) || state.m_60713_(Blocks.f_50576_);
    }

    /**
     * Works through a fixed order of rules, and the first rule that applies decides the result; a
     * block no rule covers is not mature.
     */
    public static boolean mature(BlockState state) {
        var block = state.m_60734_();
        var id = BuiltInRegistries.f_256975_.m_7981_(block).toString();
        // If the state has this boolean property and it is set, the state is never mature,
        // whatever its crop type.
        if (state.m_61138_(BlockStateProperties.f_61447_) && state.m_61143_(BlockStateProperties.f_61447_)) {
            return false;
        }
        // Crop blocks decide through their own check, so the age rule further down never applies
        // to them.
        if (block instanceof CropBlock crop) return crop.m_52307_(state);
        if (state.m_61138_(BlockStateProperties.f_155977_)) {
            return state.m_61143_(BlockStateProperties.f_155977_);
        }
        if (whole(state)) return true;
        // For these block classes, the hemp block and the two mod namespaces, maturity means the
        // first integer property named "age" is at its largest allowed value. With ages 0 to 3,
        // only age 3 passes. If the block has no such property, the method falls through to false.
        if (block instanceof NetherWartBlock || block instanceof CocoaBlock
            || block instanceof SweetBerryBushBlock
            || id.equals("immersiveengineering:hemp")
            || id.startsWith("croptopia:") || id.startsWith("farmersdelight:")) {
            for (var property : state.m_61147_()) {
                if (property instanceof IntegerProperty age && age.m_61708_().equals("age")) {
                    return state.m_61143_(age).equals(Collections.max(age.m_6908_()));
                }
            }
        }
        return false;
    }

    /**
     * One pending harvest. eligible is settled in begin, before the break changes the world, and
     * drops collects the qualifying item entities that spawn before end.
     */
    private record Frame(ServerPlayer player, BlockPos pos, BlockState state, boolean eligible, List<ItemEntity> drops) {
    }

    /**
     * Per-thread stack, so nested begin/end pairs each get their own Frame, and the drop listener
     * only ever looks at the innermost one.
     */
    private static final ThreadLocal<ArrayDeque<Frame>> ACTIONS =
        ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Must run before the block is broken, because both the state and the placed check read the
     * block as it is now.
     */
    public static void begin(ServerPlayer player, BlockPos pos) {
        var level = player.m_284548_();
        var state = level.m_8055_(pos);
        boolean isMature = mature(state);
        if (Boolean.getBoolean("alvaren.foodTest")) {
            LogUtils.getLogger().info("FARM_BEGIN {} {} role={} mature={}",
                pos, state, ClassRules.role(player), isMature);
        }
        String id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
        // Tall crops: the harvested part reports maturity through the block below it.
        if (!isMature && (id.equals("immersiveengineering:hemp") || id.equals("farmersdelight:rice_panicles"))) {
            BlockState below = level.m_8055_(pos.m_7495_());
            isMature = mature(below);
        }
        // Eligible means a player who is neither in creative nor spectator mode, a mature crop,
        // and a position not recorded as player-placed. The placed check uses the original
        // position, not the block below.
        ACTIONS.get().push(new Frame(player, pos.m_7949_(), state,
            !player.m_7500_() && !player.m_5833_() && isMature
                && !placed(level, pos),
            new ArrayList<>()));
    }

    /**
     * Closes the innermost begin. With no open Frame it does nothing. The broke flag only feeds
     * the debug log; success is judged from the world instead.
     */
    public static void end(boolean broke) {
        var actions = ACTIONS.get();
        if (actions.isEmpty()) return;
        Frame frame = actions.pop();
        // Removing the thread-local once the stack is empty avoids keeping an empty deque around;
        // the next get creates a fresh one.
        if (actions.isEmpty()) ACTIONS.remove();
        if (Boolean.getBoolean("alvaren.foodTest")) {
            LogUtils.getLogger().info("FARM_END eligible={} success={} captured={}",
                frame.eligible, broke, frame.drops.stream().map(e -> e.m_32055_().toString()).toList());
        }
        // Counts as a harvest only when drops were collected and the block no longer matches the
        // state recorded in begin. A break that leaves the block intact therefore earns nothing.
        boolean harvest = !frame.drops.isEmpty()
            && !frame.player.m_284548_().m_8055_(frame.pos).equals(frame.state);
        if (!harvest || !frame.eligible) return;
        ProgressionActivity.evidence(frame.player);
        // Provisioning credit needs at least one collected drop that is food or is tagged as a
        // wheat crop. The general mature_harvest action is granted regardless.
        if (frame.drops.stream().anyMatch(drop -> FoodProduction.food(drop.m_32055_()) || ProgressionFamilies.tag(drop.m_32055_(), "forge:crops/wheat"))) {
            ProgressionService.skillAction(frame.player, "provisioning", "mature_food_harvest", 1D);
        }
        ProgressionService.action(frame.player, "mature_harvest", 1D);
        int multiplier = ProgressionService.production(frame.player, "mature_crop_produce");
        // A multiplier of 1 means no bonus produce, so the stacks are left untouched.
        if (multiplier == 1) return;
        // Grow each captured stack up to its limit; the remainder spawns as extra item entities.
        for (ItemEntity entity : frame.drops) {
            if (entity.m_213877_()) continue;
            var item = entity.m_32055_();
            // Example: a stack of 40 with multiplier 3 and a limit of 64 gives extra = 80. The
            // stack grows by 24 to reach 64, leaving 56 still to place.
            int extra = item.m_41613_() * (multiplier - 1);
            int grow = Math.min(extra, item.m_41741_() - item.m_41613_());
            item.m_41769_(grow);
            extra -= grow;
            entity.m_32045_(item);
            // The leftover spawns in chunks no larger than the stack limit, at the original
            // entity's coordinates and with its motion. In the example above, this is one bonus
            // entity of 56.
            while (extra > 0) {
                int count = Math.min(extra, item.m_41741_());
                ItemStack copy = item.m_41777_();
                copy.m_41764_(count);
                ItemEntity bonus = new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(),
                    entity.m_20189_(), copy);
                bonus.m_32060_();
                bonus.m_20256_(entity.m_20184_());
                entity.m_9236_().m_7967_(bonus);
                extra -= count;
            }
        }
    }

    /**
     * Decides whether a dropped stack counts as harvested produce. Empty stacks never count, and
     * edible items always do.
     */
    private static boolean produce(Frame frame, ItemStack item) {
        if (item.m_41619_()) return false;
        if (item.m_41614_()) return true;
        // For the seven whole-harvest blocks, only the block's own item and two specific items
        // count.
        if (whole(frame.state)) {
            return item.m_150930_(frame.state.m_60734_().m_5456_())
                || item.m_150930_(Items.f_42575_) || item.m_150930_(Items.f_41910_);
        }
        // Block items that place nether wart or cocoa count as produce. Any other block item does
        // not.
        if (item.m_41720_() instanceof BlockItem block) {
            return block.m_40614_() instanceof NetherWartBlock || block.m_40614_() instanceof CocoaBlock;
        }
        // Any other item counts unless it is tagged as seeds: wheat passes, while wheat seeds do
        // not.
        return !item.m_204117_(Tags.Items.SEEDS);
    }

    /**
     * Runs at lowest priority, so it sees item entities that survived the other handlers. It skips
     * the client side and does nothing when no harvest is open on this thread.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void drop(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_
            || !(event.getEntity() instanceof ItemEntity itemEntity)) {
            return;
        }
        var actions = ACTIONS.get();
        if (actions.isEmpty()) return;
        Frame frame = actions.peek();
        // Checks only the innermost Frame. A squared distance below 36 keeps drops within 6 blocks
        // of the block's center, and they must be in the harvesting player's level.
        if (frame.eligible && itemEntity.m_9236_() == frame.player.m_9236_()
            && itemEntity.m_20182_().m_82557_(frame.pos.m_252807_()) < 36D
            && produce(frame, itemEntity.m_32055_())) {
            frame.drops.add(itemEntity);
        }
    }

    /**
     * Key under which each level stores its ledger of placed positions.
     */
    private static final String PLACED = "alvaren_placed_produce_v1";

    /**
     * Saved per-level set of block positions packed into longs. It is read back from, and written
     * to, a long array named "positions".
     */
    public static final class Planted extends SavedData {
        final Set<Long> positions = new HashSet<>();

        static Planted load(CompoundTag tag) {
            var data = new Planted();
            for (long value : tag.m_128467_("positions")) data.positions.add(value);
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("positions", positions.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    /**
     * Fetches the level's ledger from its data storage, creating an empty one if none is saved
     * yet.
     */
    static Planted ledger(ServerLevel level) {
        return level.m_8895_().m_164861_(Planted::load, Planted::new, PLACED);
    }

    /**
     * Placed if the ledger holds the packed position, or, for the whole-harvest blocks only, if
     * ProgressionWork reports the position as placed.
     */
    private static boolean placed(ServerLevel level, BlockPos pos) {
        return ledger(level).positions.contains(pos.m_121878_())
            || whole(level.m_8055_(pos)) && ProgressionWork.placed(level, pos);
    }

    /**
     * Forwards the flag to ProgressionWork, then removes the position from the local ledger. The
     * ledger is flagged dirty only if the position was actually present, so unchanged data is not
     * resaved.
     */
    private static void mark(ServerLevel level, BlockPos pos, boolean added) {
        ProgressionWork.mark(level, pos, added);
        var data = ledger(level);
        if (data.positions.remove(pos.m_121878_())) data.m_77762_();
    }

    /**
     * Only the whole-harvest blocks are recorded when an entity places them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void place(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level && whole(event.getPlacedBlock())) {
            mark(level, event.getPos(), true);
        }
    }

    /**
     * Breaking a placed spot clears its record, so that position is no longer reported as placed
     * afterward.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void broken(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level
            && placed(level, event.getPos())) {
            mark(level, event.getPos(), false);
        }
    }

    /**
     * Discarding the stack at the end of every tick stops a begin that never got its end from
     * capturing drops in later ticks.
     */
    @SubscribeEvent
    public static void clear(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) ACTIONS.remove();
    }
}
