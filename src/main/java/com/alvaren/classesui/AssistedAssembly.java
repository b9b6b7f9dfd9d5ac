/*
 * Lets a player use an assembly tool to lay a straight run of block components from the off hand.
 * Sneak-style right-clicking into the air with the tool opens a client screen, and that screen's
 * choices reach the server through configure() and the network channel. The server stores them on
 * the held stack's tag, where enabled() and length() read them back. Right-clicking a block with
 * the enabled tool, while holding a listed component in the off hand, cancels the normal use on
 * both sides and runs place() on the server. register() must run before any configure() message is
 * sent.
 */
package com.alvaren.classesui;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "alvaren_classes_ui")
public final class AssistedAssembly {
    /**
     * Item ids accepted in the off hand, compared against ClassRules.itemId of that stack.
     */
    public static final Set<String> COMPONENTS = Set.of("create:fluid_pipe","create:shaft","create:andesite_casing","create:brass_casing");
    /**
     * Both sides accept only protocol "1", so a peer reporting any other value cannot join the
     * channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("alvaren:assembly"), () -> "1", v -> "1".equals(v), v -> "1".equals(v));
    private record Setting(boolean enabled,int length){}
    private AssistedAssembly() {}
    public static boolean tool(ItemStack s) { return MasteryItems.is(s,"assembly"); }
    public static boolean enabled(ItemStack s) { return tool(s) && s.m_41783_().m_128471_("iwh_assembly_enabled"); }
    /**
     * Stored values are clamped to 2..8, so an absent or zero value gives 2 and 12 gives 8; a
     * stack that is not the tool also reports 2.
     */
    public static int length(ItemStack s) { return tool(s)?Math.max(2,Math.min(8,s.m_41783_().m_128451_("iwh_assembly_length"))):2; }

    /**
     * Builds the single client-to-server message with id 0 and handles it on the main thread; it
     * is marked handled even when rejected, so a bad request is dropped silently.
     */
    public static void register() {
        // Server only accepts settings for a held tool and a length within 2..8.
        CHANNEL.messageBuilder(Setting.class,0,NetworkDirection.PLAY_TO_SERVER).encoder((m,b)->{b.writeBoolean(m.enabled);b.m_130130_(m.length);}).decoder(b->new Setting(b.readBoolean(),b.m_130242_())).consumerMainThread((m,c)->{ServerPlayer p=c.get().getSender(); if(p!=null&&p.m_6084_()&&!p.m_5833_()&&tool(p.m_21205_())&&m.length>=2&&m.length<=8){CompoundTag t=p.m_21205_().m_41784_();t.m_128379_("iwh_assembly_enabled",m.enabled);t.m_128405_("iwh_assembly_length",m.length);p.f_36096_.m_38946_();} c.get().setPacketHandled(true);}).add();
    }
    /**
     * Runs on the client; the server discards a length outside 2..8 and does not reply.
     */
    public static void configure(boolean enabled,int length) { CHANNEL.sendToServer(new Setting(enabled,length)); }

    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void air(PlayerInteractEvent.RightClickItem event) {
        // Needs the main hand, the tool, and a true m_6144_ flag on the entity; block() requires
        // that same flag to be false, so the two gestures stay apart.
        if(event.getHand()!=InteractionHand.MAIN_HAND||!event.getEntity().m_6144_()||!tool(event.getItemStack())) return;
        // Cancelling on both sides stops the tool's own use, and the screen opens only where the
        // level reports the client side.
        event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS); if(event.getLevel().f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->AssemblyClient.open());
    }
    @SubscribeEvent(priority=EventPriority.HIGHEST)
    public static void block(PlayerInteractEvent.RightClickBlock event) {
        if(event.getHand()!=InteractionHand.MAIN_HAND||!enabled(event.getItemStack())||event.getEntity().m_6144_()||!COMPONENTS.contains(ClassRules.itemId(event.getEntity().m_21206_()))) return;
        event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS);
        // Only the server places and reports the count, for example 1 gives "1 component
        // installed." and 3 gives "3 components installed.".
        if(!event.getLevel().f_46443_){int count=place(event.getEntity(),event.getHitVec()); event.getEntity().m_5661_(Component.m_237113_("Assembly: "+count+" component"+(count==1?"":"s")+" installed."),true);}
    }
    public static int place(Player p,BlockHitResult hit) {
        // Rejects clicks farther than the player's reach plus one block from the eye position, and
        // always returns 0 on the client.
        if(p.m_9236_().f_46443_||p.m_5833_()||!p.m_6084_()||!enabled(p.m_21205_())||p.m_146892_().m_82554_(hit.m_82450_())>p.getBlockReach()+1d) return 0;
        ItemStack input=p.m_21206_(); if(!COMPONENTS.contains(ClassRules.itemId(input))||!(input.m_41720_() instanceof BlockItem item)) return 0;
        // The run length is the tool length capped by the stack size, or by 8 when m_7500_ is
        // true; length 5 with 3 items gives 3.
        int count=0, limit=Math.min(length(p.m_21205_()),p.m_7500_()?8:input.m_41613_()); BlockPos previous=hit.m_82425_(); Direction facing=hit.m_82434_();
        // Places a straight run of components outward from the clicked face, each against the previous one.
        for(int i=0;i<limit;i++){
            BlockPos pos=previous.m_121945_(facing);
            // The run stops at the first position that fails any level or player check, so it
            // never skips over a blocked spot.
            if(!p.m_9236_().m_46805_(pos)||!p.m_9236_().m_8055_(pos).m_60795_()||!p.m_9236_().m_7966_(p,pos)||!p.m_36204_(pos,facing,input)) break;
            // Later steps build a hit on the previous block's outer face, at its centre plus half
            // the facing normal; previous (0,64,0) facing up gives (0.5,65.0,0.5).
            BlockHitResult at=i==0?hit:new BlockHitResult(Vec3.m_82512_(previous).m_82549_(Vec3.m_82528_(facing.m_122436_()).m_82490_(0.5)),facing,previous,false);
            InteractionResult result=input.m_41661_(new UseOnContext(p,InteractionHand.OFF_HAND,at));
            // Also stops if the use did not leave the item's own block at the expected position.
            if(!result.m_19077_()||!p.m_9236_().m_8055_(pos).m_60713_(item.m_40614_())) break;
            count++; previous=pos; if(input.m_41619_()) break;
        }
        // Marks the inventory and container changed so the reduced off-hand stack is synced.
        p.m_150109_().m_6596_(); p.f_36096_.m_38946_(); return count;
    }
}
