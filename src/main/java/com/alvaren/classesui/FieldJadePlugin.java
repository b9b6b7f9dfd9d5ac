/*
 * Rewrites every Jade tooltip on the client so it shows only what the player's role is known to
 * recognize. Vehicles show their name only with "vehicles" knowledge, and other living entities
 * show nothing. For anything else, the shown item is checked against FieldKnowledge, and its name
 * and a superior-workmanship line are kept only when it is recognized. A tooltip left empty is
 * then kept from being drawn.
 */
package com.alvaren.classesui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

@WailaPlugin
public final class FieldJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // The high priority number lets this callback act on the tooltip after the lower-numbered
        // ones. The role is read from the client-side progression state.
        registration.addTooltipCollectedCallback(10_000, (tooltip, accessor) -> {
            int role = ProgressionClientState.state.m_128451_("role");
            if (accessor instanceof EntityAccessor entityAccessor && FieldKnowledge.vehicle(entityAccessor.getEntity())) {
                tooltip.clear();
                if (FieldKnowledge.knows(role, "vehicles")) {
                    tooltip.add(entityAccessor.getEntity().m_5446_());
                }
                return;
            }
            // Living entities other than vehicles get an empty tooltip, since their assessment
            // comes from the server.
            if (accessor instanceof EntityAccessor entityAccessor && entityAccessor.getEntity() instanceof LivingEntity) {
                tooltip.clear();
                return;
            }
            // Dropped items are judged by their stack. Everything else uses the picked result,
            // which may be empty.
            ItemStack item = accessor instanceof EntityAccessor entityAccessor
                && entityAccessor.getEntity() instanceof ItemEntity dropped
                ? dropped.m_32055_()
                : accessor.getPickedResult();
            // Blocks use the block check. An entity whose stack is empty uses the entity check,
            // and anything else uses the item check.
            boolean known = accessor instanceof BlockAccessor blockAccessor
                ? FieldKnowledge.recognizesBlock(role, blockAccessor.getBlock(), item)
                : item.m_41619_() && accessor instanceof EntityAccessor entityAccessor
                ? FieldKnowledge.recognizesEntity(role, entityAccessor.getEntity())
                : FieldKnowledge.recognizes(role, item);
            tooltip.clear();
            if (known) {
                // Falls back to the block or entity name when the item is empty, so the tooltip
                // still has a title.
                tooltip.add(item.m_41619_() && accessor instanceof BlockAccessor blockAccessor
                    ? blockAccessor.getBlock().m_49954_()
                    : item.m_41619_() && accessor instanceof EntityAccessor entityAccessor
                    ? entityAccessor.getEntity().m_5446_()
                    : item.m_41786_());
                // The superior line needs both a known recipe and the "alvaren:superior" key in
                // the item's tag.
                if (SuperiorItems.recipe(item) != null
                    && item.m_41782_()
                    && item.m_41783_().m_128441_("alvaren:superior")) {
                    tooltip.add(Component.m_237113_("Superior workmanship"));
                }
            }
        });
        // Returns true for an empty tooltip, which Jade treats as cancelling its rendering.
        registration.addBeforeRenderCallback(10_000, (tooltip, position, graphics, accessor, config) -> tooltip.isEmpty());
    }
}
