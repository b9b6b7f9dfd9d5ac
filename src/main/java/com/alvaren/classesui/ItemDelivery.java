/*
 * Gives item stacks to players on the server only. The stack is split into pieces of at most its
 * max stack size, and each piece is inserted into the inventory. Whatever remains is spawned as an
 * item entity at the player, and pieces the level refuses are appended to a list in the player's
 * persistent data. Every 100 ticks the player tick handler replays that list through give. The
 * clone handler copies the list onto the new player object, so queued items carry over.
 */
package com.alvaren.classesui;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side item delivery that stores undeliverable overflow in persistent player data. */
@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ItemDelivery {
    private ItemDelivery() {}

    private static final String PENDING = "iwh_pending_delivery";

    /** Gives the stack in max-size pieces; what doesn't fit is dropped, and what can't be dropped is queued. */
    public static void give(Player player, ItemStack template) {
        if (player.m_9236_().f_46443_ || template.m_41619_()) return;
        // Example: 150 of an item with max size 64 is handed out as pieces of 64, 64 and 22.
        int left = template.m_41613_();
        while (left > 0) {
            ItemStack copy = template.m_41777_();
            int count = Math.min(left, copy.m_41741_());
            copy.m_41764_(count);
            left -= count;
            // Insertion shrinks the piece in place, so whatever is left afterwards is the part
            // that did not fit.
            player.m_150109_().m_36054_(copy);
            // Leftover that can't be dropped is queued for a later retry (10 = compound tag type).
            if (!copy.m_41619_() && !drop(player, copy)) {
                // The list is written back after appending, so a list read for an absent key
                // actually gets stored.
                ListTag stored = player.getPersistentData().m_128437_(PENDING, 10);
                stored.add(copy.m_41739_(new CompoundTag()));
                player.getPersistentData().m_128365_(PENDING, stored);
            }
        }
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
    }

    private static boolean drop(Player player, ItemStack stack) {
        ItemEntity entity = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_() + 0.3,
                player.m_20189_(), stack.m_41777_());
        entity.m_32010_(20);
        entity.m_32052_(player.m_20148_());
        // A vector from the player, scaled by 0.12 and raised by 0.1 upward, is set on the dropped
        // entity.
        entity.m_20256_(player.m_20154_().m_82490_(0.12).m_82520_(0, 0.1, 0));
        // The level's accept result is returned; false sends the piece to the pending queue.
        return player.m_9236_().m_7967_(entity);
    }

    @SubscribeEvent
    public static void retry(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        // Runs only in the END phase, on the server, when the player's tick counter is a multiple
        // of 100, and when the final player check passes.
        if (event.phase != TickEvent.Phase.END || player.m_9236_().f_46443_ || player.f_19797_ % 100 != 0
                || !player.m_6084_()) return;
        ListTag saved = player.getPersistentData().m_128437_(PENDING, 10);
        if (saved.isEmpty()) return;
        // The key is removed before the replay, so stacks that fail again are queued into a fresh
        // list instead of being added to the old entries.
        player.getPersistentData().m_128473_(PENDING);
        for (int i = 0; i < saved.size(); i++) give(player, ItemStack.m_41712_(saved.m_128728_(i)));
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // A copy of the tag is stored, so the old and new player objects don't share one list.
        if (event.getOriginal().getPersistentData().m_128441_(PENDING))
            event.getEntity().getPersistentData().m_128365_(PENDING,
                    event.getOriginal().getPersistentData().m_128423_(PENDING).m_6426_());
    }
}
