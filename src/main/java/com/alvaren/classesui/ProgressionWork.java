/*
 * Keeps per-chunk bit marks for entity-placed blocks and for farmland already rewarded, stored in
 * a chunk capability saved as long arrays, and rewards only block work that passes these marks.
 * Callers bracket a block change with begin and end. begin snapshots the block, the tool and the
 * placed mark on a per-thread stack, and end compares the block afterwards to grant tilling,
 * woodcutting, mining or digging progress. tree counts natural logs from an entity's block map and
 * flags the enclosing begin, so end skips that cut.
 */
package com.alvaren.classesui;

import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ProgressionWork {
    /**
     * Queries and events reach Marks through this capability, and a chunk without it reads as
     * unmarked.
     */
    private static final Capability<Marks> CAP = CapabilityManager.get(new CapabilityToken<>() {});
    private static final ResourceLocation KEY = new ResourceLocation("alvaren", "practice_blocks");
    /**
     * This is a stack rather than a single slot, so nested begin/end pairs on one thread stay
     * matched.
     */
    private static final ThreadLocal<Deque<Work>> WORK = ThreadLocal.withInitial(ArrayDeque::new);

    private ProgressionWork() {}

    public static final class Marks implements ICapabilitySerializable<CompoundTag> {
        /**
         * placed holds entity-placed blocks and tilled holds positions already rewarded for
         * tilling; both are indexed by index().
         */
        BitSet placed = new BitSet(), tilled = new BitSet();
        final LazyOptional<Marks> optional = LazyOptional.of(() -> this);

        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
            return capability == CAP ? optional.cast() : LazyOptional.empty();
        }

        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128388_("placed", placed.toLongArray());
            tag.m_128388_("tilled", tilled.toLongArray());
            return tag;
        }

        public void deserializeNBT(CompoundTag tag) {
            placed = BitSet.valueOf(tag.m_128467_("placed"));
            tilled = BitSet.valueOf(tag.m_128467_("tilled"));
        }
    }

    /**
     * Each chunk gets its own Marks, and the listener invalidates its LazyOptional when the
     * chunk's capabilities are invalidated.
     */
    @SubscribeEvent public static void attach(AttachCapabilitiesEvent<LevelChunk> event) {
        Marks marks = new Marks();
        event.addCapability(KEY, marks);
        event.addListener(marks.optional::invalidate);
    }

    // Bit index of a block inside its chunk: height above the world bottom, then local z and x.
    private static int index(ServerLevel level, BlockPos pos) {
        // Example: 5 above the bottom, local z 3 and x 7 give (5 << 8) | (3 << 4) | 7 = 1335.
        return ((pos.m_123342_() - level.m_141937_()) << 8) | ((pos.m_123343_() & 15) << 4) | (pos.m_123341_() & 15);
    }

    private static LevelChunk chunk(ServerLevel level, BlockPos pos) {
        // Chunk coordinates are block coordinates shifted right by 4; the result can be null,
        // which each caller checks.
        return level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public static boolean placed(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = chunk(level, pos);
        return chunk != null && chunk.getCapability(CAP)
                .map(marks -> marks.placed.get(index(level, pos))).orElse(false);
    }

    public static void mark(ServerLevel level, BlockPos pos, boolean value) {
        LevelChunk chunk = chunk(level, pos);
        if (chunk != null) chunk.getCapability(CAP).ifPresent(marks -> {
            marks.placed.set(index(level, pos), value);
            chunk.m_8092_(true);
        });
    }
    /**
     * Must be paired with end on the same thread; the snapshot is taken now, before the block
     * changes.
     */
    public static void begin(ServerPlayer player, BlockPos pos) { WORK.get().push(new Work(player, pos)); }

    public static void end(boolean completed) {
        Deque<Work> stack = WORK.get();
        if (stack.isEmpty()) return;
        Work work = stack.pop();
        // Removing the empty deque drops the thread-local entry instead of leaving an empty one
        // behind.
        if (stack.isEmpty()) WORK.remove();
        BlockState after = work.player.m_9236_().m_8055_(work.pos);
        // An unchanged block, or a player failing the m_7500_ or m_5833_ checks, earns nothing.
        if (work.before.equals(after) || work.player.m_7500_() || work.player.m_5833_()) return;
        if (after.m_60734_() instanceof FarmBlock && work.tool.canPerformAction(ToolActions.HOE_TILL)) {
            LevelChunk chunk = chunk(work.player.m_284548_(), work.pos);
            if (chunk != null) chunk.getCapability(CAP).ifPresent(marks -> {
                int i = index(work.player.m_284548_(), work.pos);
                // The tilled bit is only ever set, so each position rewards first_valid_tilling
                // once.
                if (!marks.tilled.get(i)) {
                    marks.tilled.set(i);
                    chunk.m_8092_(true);
                    ProgressionActivity.evidence(work.player);
                    ProgressionService.action(work.player, "first_valid_tilling", 1.0D);
                }
            });
            return;
        }
        // Apart from tilling, only changes that leave m_60795_ true count, and a break already
        // covered by tree() is skipped.
        if (!after.m_60795_() || work.tree) return;
        // The placed mark is cleared before the placed check, so the position starts fresh, while
        // a block an entity placed still gives no reward.
        mark(work.player.m_284548_(), work.pos, false);
        if (work.placed) return;

        String kind = ProgressionFamilies.work(work.tool, work.before);
        if (kind.isEmpty()) return;
        ProgressionActivity.evidence(work.player);
        switch (kind) {
            case "woodcutting" -> {
                ProgressionService.skill(work.player, "woodcutting", 8.0);
                ProgressionService.action(work.player, "manual_log_cut", 1.0);
            }
            case "mining" -> {
                ProgressionService.skillAction(work.player, "mining", mineral(work.before), 1.0);
                ProgressionService.action(work.player, "effective_pick_mining", 1.0);
            }
            // Blocks in the f_13029_ tag, or equal to either listed block, count as sediment;
            // anything else counts as soil.
            case "digging" -> ProgressionService.skillAction(work.player, "digging",
                    !work.before.m_204336_(BlockTags.f_13029_) && !work.before.m_60713_(Blocks.f_49994_)
                            && !work.before.m_60713_(Blocks.f_50129_) ? "soil" : "sediment", 1.0);
            default -> {}
        }
        // Mining, digging and any other non-empty kind also earn the three excavation actions.
        if (!kind.equals("woodcutting")) {
            ProgressionService.action(work.player, "effective_excavation", 1.0);
            ProgressionService.action(work.player, "effective_work_mining", 1.0);
            ProgressionService.action(work.player, "world_material_recovery", 1.0);
        }
    }
    private static boolean tag(BlockState state, String name) {
        return state.m_204336_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", name)));
    }
    private static String mineral(BlockState state) {
        // The specific ore tags are tested before forge:ores, so a block in both counts as
        // rare_ore; untagged blocks fall through to the listed block checks and then to stone.
        if (tag(state, "ores/diamond") || tag(state, "ores/emerald")
                || tag(state, "ores/netherite_scrap")) return "rare_ore";
        if (tag(state, "ores")) return "common_ore";
        if (state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_)) return "hard_nonore";
        if (state.m_60713_(Blocks.f_50134_) || state.m_60713_(Blocks.f_50259_)) return "soft_rock";
        return "stone";
    }

    /**
     * Reads the entity's owner field and its BLOCKS and ORIGIN_POS accessors reflectively; any
     * reflective failure becomes an IllegalStateException.
     */
    public static void tree(Entity entity) {
        try {
            if (!(BallisticReflection.field(entity, "owner") instanceof ServerPlayer player)
                    || player.m_7500_() || player.m_5833_()) return;
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Map<BlockPos, BlockState>> blocks = (EntityDataAccessor<Map<BlockPos, BlockState>>)
                    BallisticReflection.field(entity.getClass(), "BLOCKS");
            @SuppressWarnings("unchecked")
            EntityDataAccessor<BlockPos> originKey = (EntityDataAccessor<BlockPos>)
                    BallisticReflection.field(entity.getClass(), "ORIGIN_POS");
            int logs = 0;
            BlockPos origin = entity.m_20088_().m_135370_(originKey);
            // Count only natural logs that are actually gone from the world.
            for (Map.Entry<BlockPos, BlockState> part : entity.m_20088_().m_135370_(blocks).entrySet()) {
                BlockPos pos = origin.m_121955_(part.getKey());
                if (part.getValue().m_204336_(BlockTags.f_13106_) && !placed(player.m_284548_(), pos)
                        && player.m_9236_().m_8055_(pos).m_60795_()) logs++;
                // Every part's placed mark is cleared whether or not the part counted.
                mark(player.m_284548_(), pos, false);
            }
            Work parent = WORK.get().peek();
            // Flags the same player's enclosing begin so that its end skips the single-block
            // reward for this cut.
            if (parent != null && parent.player == player) parent.tree = true;
            if (logs <= 0) return;

            ProgressionActivity.evidence(player);
            // The first 12 logs give 8 each and later logs give 2 each, so 15 logs give 96 + 6 =
            // 102.
            ProgressionService.skill(player, "woodcutting", Math.min(12, logs) * 8 + Math.max(0, logs - 12) * 2);
            JsonObject action = ProgressionDefinitions.action(ClassRules.role(player), "legitimate_tree_batch");
            if (action != null) {
                // The batch XP is divided by the action's base xp; with treeFirstLogs 5,
                // treeFirstLogXp 4, treeAdditionalLogXp 1, xp 10 and 8 logs, this gives (20 + 3) /
                // 10 = 2.3.
                double original = Math.min(logs, action.get("treeFirstLogs").getAsInt())
                        * action.get("treeFirstLogXp").getAsDouble()
                        + Math.max(0, logs - action.get("treeFirstLogs").getAsInt())
                        * action.get("treeAdditionalLogXp").getAsDouble();
                ProgressionService.action(player, "legitimate_tree_batch", original / action.get("xp").getAsDouble());
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Falling Trees practice bridge incompatible", exception);
        }
    }

    /**
     * A multi-placement marks every replaced snapshot position, and events without an entity mark
     * nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public static void place(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || event.getEntity() == null) return;
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi)
            for (BlockSnapshot snapshot : multi.getReplacedBlockSnapshots()) mark(level, snapshot.getPos(), true);
        else mark(level, event.getPos(), true);
    }

    @SubscribeEvent public static void clear(TickEvent.ServerTickEvent event) {
        // Drops any begin left without its end, so stale snapshots cannot carry into the next
        // tick.
        if (event.phase == TickEvent.Phase.END) WORK.remove();
    }

    /**
     * The block state, tool and placed mark are read in the constructor at begin time, so end can
     * compare against them after the change.
     */
    private static final class Work {
        final ServerPlayer player; final BlockPos pos; final BlockState before; final ItemStack tool;
        final boolean placed; boolean tree;
        Work(ServerPlayer player, BlockPos pos) {
            this.player = player; this.pos = pos.m_7949_(); this.before = player.m_9236_().m_8055_(pos);
            this.tool = player.m_21205_().m_41777_(); this.placed = ProgressionWork.placed(player.m_284548_(), pos);
        }
    }
}
