// Stand-in for Minecraft's CommandSourceStack (the host; not served by any registry): who runs a command, where, with
// which permission; collects the feedback it is sent and passes it on to its source.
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

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permission;
    private final String name;
    private final MinecraftServer server;
    private final Entity entity;
    /** Every line of feedback this source was sent. */
    public final List<String> feedback = new ArrayList<>();

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permission, String name, MinecraftServer server, Entity entity) {
        this.source = source; this.position = position; this.level = level; this.permission = permission; this.name = name; this.server = server; this.entity = entity;
    }

    public boolean m_6761_(int level) { return permission >= level; } // hasPermission
    public MinecraftServer m_81377_() { return server; } // getServer
    public ServerLevel m_81372_() { return level; } // getLevel
    public Vec3 m_81371_() { return position; } // getPosition
    public Entity m_81373_() { return entity; } // getEntity
    public String m_81368_() { return name; } // getTextName
    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { send(message.get()); } // sendSuccess
    public void m_81352_(Component message) { send(message); } // sendFailure
    private void send(Component message) { feedback.add(message.getString()); source.m_213846_(message); }
}
