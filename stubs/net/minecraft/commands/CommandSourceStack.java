// Stand-in for Minecraft's CommandSourceStack  (the host; not served by any registry): who runs a command, with the feedback it was sent.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;
    private final String name;
    /** Feedback sent to this source, failures prefixed "[error] "; the console prints it and tests read it. */
    public final List<String> feedback = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, int permission, String name) {
        this.server = server;
        this.entity = entity;
        this.permission = permission;
        this.name = name;
    }

    /** The source of a player typing a command: its op level and name. */
    public static CommandSourceStack of(ServerPlayer player) { return new CommandSourceStack(player.f_8924_, player, player.permissionLevel(), player.m_6302_()); }

    public boolean m_6761_(int level) { return permission >= level; } // hasPermission
    public Entity m_81373_() { return entity; } // getEntity
    public MinecraftServer m_81377_() { return server; } // getServer
    public String m_81368_() { return name; } // getTextName
    public ServerLevel m_81372_() { return entity != null && entity.m_9236_() instanceof ServerLevel l ? l : server.m_129783_(); } // getLevel
    public Vec3 m_81371_() { return entity != null ? entity.m_20182_() : Vec3.f_82478_; } // getPosition
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; } // getPlayer
    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    /**
     * broadcastToOps is ignored here; Minecraft also tells other operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { tell(message.get().getString()); } // sendSuccess
    public void m_81352_(Component message) { tell("[error] " + message.getString()); } // sendFailure
    private void tell(String text) {
        feedback.add(text);
        if (entity instanceof ServerPlayer p) p.shown.add(text);
    }
}
