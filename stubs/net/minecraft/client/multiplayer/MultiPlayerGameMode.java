// Stand-in for Minecraft's MultiPlayerGameMode (the host; not served by any registry): a right-click on a block fires the
// client's interaction event, then reaches the in-process server as that player's click.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    /**
     * Fixed here; Minecraft gives creative players 5.
     */
    public float m_105286_() { return 4.5F; } // getPickRange
    public InteractionResult m_233732_(LocalPlayer player, InteractionHand hand, BlockHitResult hit) { // useItemOn
        PlayerInteractEvent.RightClickBlock client = new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit);
        MinecraftForge.EVENT_BUS.post(client);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(connection.serverPlayer(), hand, hit.m_82425_(), hit));
        return client.isCanceled() ? client.getCancellationResult() : InteractionResult.PASS;
    }
}
