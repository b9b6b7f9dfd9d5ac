/*
 * Adds the operator command /class reset <players>, which sends each target back to class
 * selection. reset() needs the client to have the class_menu channel. It clears the class
 * scoreboard scores and role tags, allows a new starter kit, reapplies attributes and unlocks the
 * trigger objectives. Finally it sends an empty Open packet, which opens ClassScreen on the
 * client. register() must run before any Open is sent.
 */
package com.alvaren.classesui;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class ClassSelectionCommand {
    /**
     * Both sides accept version "1" or an absent channel, so peers without the channel can still
     * connect. reset() detects their absence with isRemotePresent.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("alvaren", "class_menu"), () -> "1",
            version -> version.equals("1") || version.equals(NetworkRegistry.ABSENT),
            version -> version.equals("1") || version.equals(NetworkRegistry.ABSENT));

    public record Open() {
    }

    public static void register() {
        // The message has id 0 and an empty encoder, because Open carries no data.
        CHANNEL.messageBuilder(Open.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((message, buffer) -> {
                }).decoder(buffer -> new Open())
                .consumerMainThread((message, context) -> {
                    // DistExecutor keeps the client-only screen class from loading on a dedicated
                    // server.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClassScreen::open);
                    context.get().setPacketHandled(true);
                }).add();
    }

    public static boolean reset(ServerPlayer player) {
        // A client without the channel gets a chat notice, and its class state is left untouched.
        if (!CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            player.m_213846_(Component.m_237113_("Update Core Integration to 2.9.2 to reopen class selection. "
                    + "Your current class was kept."));
            return false;
        }
        // Any open container menu is closed before the class state is cleared.
        player.m_6915_();
        Scoreboard board = player.m_36329_();
        for (String name : List.of("lw_class", "lw_choice", "lw_intro", "lw_menu", "lw_page")) {
            Objective objective = board.m_83477_(name);
            // Each listed objective that exists has this player's score set to 0. Objectives that
            // are missing are skipped.
            if (objective != null) board.m_83471_(player.m_6302_(), objective).m_83402_(0);
        }
        for (String tag : List.of("sniper", "militar", "spec_ops", "policial", "sapador", "socorrista",
                "bombeiro", "lenhador", "cacador", "saqueador", "agricultor", "cozinheiro", "mecanico",
                "engenheiro", "cientista", "cbrn", "piloto"))
            player.m_20137_("lw_" + tag);
        // Attributes are recomputed right after clearing, rather than at the next five-tick
        // refresh.
        ClassKits.allowNewStarter(player);
        ClassRules.applyAttributes(player);
        for (String name : List.of("lw_choice", "lw_menu", "lw_page")) {
            Objective objective = board.m_83477_(name);
            // Unlocking these scores lets the player run /trigger on them again, which the
            // screen's confirm button relies on.
            if (objective != null) board.m_83471_(player.m_6302_(), objective).m_83398_(false);
        }
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Open());
        return true;
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Requires permission level 2. The command returns the number of players whose selection
        // was reopened.
        event.getDispatcher().register(Commands.m_82127_("class")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("reset")
                        .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .executes(context -> {
                                    int changed = 0;
                                    for (var player : EntityArgument.m_91477_(context, "players"))
                                        if (reset(player)) changed++;
                                    // The count is copied into a final local because the message
                                    // lambda needs an effectively final value.
                                    int count = changed;
                                    context.getSource().m_288197_(() -> Component.m_237113_("Class selection reopened for "
                                            + count + " player(s). Inventory and world progress were preserved."), true);
                                    return count;
                                }))));
    }
}
