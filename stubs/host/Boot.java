// The stand-in host's boot (FML's and the game's part; not part of the mod): constructs the mod in its loading context,
// registers its @Mod.EventBusSubscriber classes, fires the mod-bus events and loads its configs, starts a server and logs
// players in; hands the classpath data/ JSON to the mod's reload listeners; loads the stand-in mods. Shared by the tests and the example.
package host;

import cn.mlus.thirst.foundation.common.capability.ModCapabilities;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import snownee.jade.impl.WailaClientRegistration;

public final class Boot {
    public static final String MOD_ID = "alvaren_classes_ui";
    static final String PACKAGE = "com.alvaren.classesui";

    public final Path gameDir;
    public final ModContainer mod = new ModContainer(MOD_ID);
    public final List<Class<?>> subscribers = new ArrayList<>();
    public MinecraftServer server;
    /** The stand-in mods loaded with this one (all by default; a test may drop some before loading). */
    public static final Set<String> MODS = new LinkedHashSet<>(StandInMods.ALL);

    private Boot(Path gameDir) { this.gameDir = gameDir.toAbsolutePath().normalize(); }

    /**
     * Loads the mod as FML would: the game directory, the stand-in mods, the @Mod class constructed in its loading context,
     * its subscribers and mod-bus events.
     */
    public static Boot load(Path gameDir) {
        Boot boot = new Boot(gameDir);
        FMLPaths.setGameDir(boot.gameDir);
        MinecraftForge.EVENT_BUS = new EventBus();
        MinecraftForge.EVENT_BUS.register(ModCapabilities.class);
        StandInMods.load(MODS);
        List<Class<?>> classes = modClasses();
        ModLoadingContext.within(boot.mod, () -> {
            for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) newInstance(c);
        });
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? boot.mod.modBus() : MinecraftForge.EVENT_BUS).register(c);
            boot.subscribers.add(c);
        }
        // Jade's plugin loading (its own annotation scan).
        for (Class<?> c : classes) if (c.isAnnotationPresent(snownee.jade.api.WailaPlugin.class)) {
            try {
                WailaClientRegistration.INSTANCE.load((snownee.jade.api.IWailaPlugin) c.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load Jade plugin " + c.getName(), e);
            }
        }
        boot.postMod(new RegisterEvent(ForgeRegistries.Keys.ATTRIBUTES));
        boot.postMod(new RegisterEvent(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
        EntityAttributeModificationEvent attributes = new EntityAttributeModificationEvent();
        // Forge's own: players' block and entity reach.
        for (var reach : List.of(ForgeMod.BLOCK_REACH, ForgeMod.ENTITY_REACH)) attributes.add(EntityType.f_20532_, reach.get());
        boot.postMod(attributes);
        boot.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        boot.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        return boot;
    }

    private static void newInstance(Class<?> c) {
        try {
            c.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + c.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    public void postMod(Event event) { mod.modBus().post(event); }

    /** Loads this mod's and the stand-in mods' configs of a type, each announced on its own mod's bus. */
    private void loadConfigs(ModConfig.Type type, Path dir) {
        List<ModContainer> containers = new ArrayList<>(List.of(mod));
        containers.addAll(ModList.get().containers());
        for (ModContainer c : containers) for (ModConfig config : c.configs()) if (config.getType() == type) {
            config.load(dir);
            c.modBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /**
     * Starts the server: overworld, nether and end, the classpath data, the SERVER configs in the world's serverconfig, the class-selection
     * datapack's lw_* objectives and /trigger, commands, lifecycle events.
     */
    public MinecraftServer startServer() {
        server = new MinecraftServer(gameDir.resolve("world"), false);
        for (ResourceKey<Level> d : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) server.createLevel(d);
        server.resources = Boot::classpathData;
        reloadData(server.resources);
        loadConfigs(ModConfig.Type.SERVER, server.m_129843_(LevelResource.SERVER_CONFIG));
        for (String o : List.of("lw_class", "lw_choice", "lw_intro", "lw_menu", "lw_page")) server.m_129896_().addObjective(o);
        trigger(server.m_129892_().m_82094_());
        VanillaCommands.register(server.m_129892_().m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(), Commands.CommandSelection.INTEGRATED));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** The class-selection datapack's role tags, by lw_class number (1 sniper … 17 piloto). */
    static final List<String> ROLES = List.of("sniper", "militar", "spec_ops", "policial", "sapador", "socorrista", "bombeiro",
            "lenhador", "cacador", "saqueador", "agricultor", "cozinheiro", "mecanico", "engenheiro", "cientista", "cbrn", "piloto");

    /**
     * Vanilla's /trigger <objective> set <value>: only while the player's score is unlocked, and it locks again. Standing in for
     * the modpack's class-selection datapack, lw_choice N (1..17) sets lw_class to N, adds the lw_<role> tag and runs
     * `lostworldkit starter N` as that player (at function permission level 2).
     */
    private void trigger(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Unlike vanilla /trigger, only the "set" form is registered here, with no "add" or bare
        // form. Any objective is accepted, where vanilla rejects objectives whose criterion is not
        // "trigger".
        dispatcher.register(Commands.m_82127_("trigger").then(Commands.m_82129_("objective", StringArgumentType.word())
                .then(Commands.m_82127_("set").then(Commands.m_82129_("value", IntegerArgumentType.integer()).executes(c -> {
                    ServerPlayer p = c.getSource().m_81375_();
                    Scoreboard board = server.m_129896_();
                    String name = StringArgumentType.getString(c, "objective");
                    int value = IntegerArgumentType.getInteger(c, "value");
                    Objective objective = board.m_83477_(name);
                    if (objective == null) throw new CommandSyntaxException("Unknown scoreboard objective '" + name + "'");
                    Score score = board.m_83471_(p.m_6302_(), objective);
                    if (score.m_83407_()) throw new CommandSyntaxException("You cannot trigger this objective yet");
                    score.m_83402_(value);
                    score.m_83398_(true);
                    c.getSource().m_288197_(() -> Component.m_237113_("Triggered [" + name + "] (set value to " + value + ")"), true);
                    if (name.equals("lw_choice") && value >= 1 && value <= ROLES.size()) {
                        board.m_83471_(p.m_6302_(), board.m_83477_("lw_class")).m_83402_(value);
                        p.m_20049_("lw_" + ROLES.get(value - 1));
                        server.m_129892_().m_230957_(new CommandSourceStack(server, p, 2, p.m_6302_()), "lostworldkit starter " + value);
                    }
                    return value;
                })))));
    }

    /**
     * A data (re)load: the loot tables, then AddReloadListenerEvent collects the listeners, each gets its folder of the
     * data. A listener's failure propagates (at start it stops the server from starting).
     */
    public void reloadData(ResourceManager data) { server.reload(data); }

    /** The classpath's data pack: data/<namespace>/<directory>/**.json as namespace:path. */
    public static Map<ResourceLocation, JsonElement> classpathData(String directory) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = Boot.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                // Only data directories on the classpath are read and data inside jars is skipped,
                // whereas the game also loads the data packed in mod jars.
                if (!url.getProtocol().equals("file")) continue;
                try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(directory);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                                String path = dir.relativize(f).toString().replace('\\', '/');
                                out.put(new ResourceLocation(ns.getFileName().toString(), path.substring(0, path.length() - 5)),
                                        JsonParser.parseString(Files.readString(f)));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** A player with op level 4 logs in to the overworld, on the ground at spawn if it has ground (the first one owns the integrated server). */
    public ServerPlayer login(String name) { return login(name, 4); }

    /**
     * A player logs in with an op level: its connection announces the mod's channels, its client side in this process
     * becomes the local player, then PlayerLoggedInEvent.
     */
    public ServerPlayer login(String name, int opLevel) {
        ServerLevel level = server.m_129783_();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (level.floor != Level.NO_FLOOR) {
            player.m_7678_(0.5, level.floor + 1, 0.5, 0, 0);
            player.m_6853_(true);
        }
        player.setPermissionLevel(opLevel);
        Connection connection = new Connection();
        for (SimpleChannel c : NetworkRegistry.channels()) if (c.clientAccepts(c.version())) connection.remoteChannels.put(c.name(), c.version());
        player.f_8906_ = new ServerGamePacketListenerImpl(connection, player);
        level.addEntity(player);
        if (server.m_6846_().m_11314_().isEmpty()) server.setSingleplayerOwner(profile);
        server.m_6846_().m_11314_().add(player);
        ClientLevel clientLevel = new ClientLevel(level.m_46472_());
        clientLevel.mirror(level);
        LocalPlayer local = new LocalPlayer(clientLevel, profile);
        // The client's player starts where the server put it.
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0, 0);
        local.m_6853_(player.m_20096_());
        clientLevel.m_7967_(local);
        Minecraft.m_91087_().join(local, clientLevel, new ClientPacketListener(player, connection));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * The game's natural spawning of one mob at pos, with Forge's events: the placement check, the position check, then
     * FinalizeSpawn (which may cancel the spawn) and the mob's own finalizeSpawn; the level then adds it. Returns the mob if it joined.
     */
    public <T extends Mob> T spawnNaturally(EntityType<T> type, ServerLevel level, BlockPos pos) {
        MobSpawnEvent.SpawnPlacementCheck placement = new MobSpawnEvent.SpawnPlacementCheck(type, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(placement);
        if (placement.getResult() == Event.Result.DENY) return null;
        T mob = type.m_20615_(level);
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        MobSpawnEvent.PositionCheck position = new MobSpawnEvent.PositionCheck(mob, level, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(position);
        if (position.getResult() == Event.Result.DENY) return null;
        finalizeSpawn(mob, level, pos, MobSpawnType.NATURAL);
        return level.m_7967_(mob) ? mob : null;
    }

    /** The game's spawn finalisation: Forge's FinalizeSpawn (which may cancel it), then the mob's own finalizeSpawn. */
    static void finalizeSpawn(Mob mob, ServerLevel level, BlockPos pos, MobSpawnType type) {
        if (!MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, level, type))) mob.m_6518_(level, level.m_6436_(pos), type, null, null);
    }

    /** The player leaves: PlayerLoggedOutEvent, out of the list and level; its client logs out. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() != null && mc.m_91403_().serverPlayer() == player) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
            mc.join(null, null, null);
        }
    }

    /** The player respawns after death (PlayerRespawnEvent). */
    public void respawn(ServerPlayer player) { MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false)); }

    /** A command typed by the player; returns the feedback it got. */
    public List<String> command(ServerPlayer player, String line) {
        CommandSourceStack source = CommandSourceStack.of(player);
        server.m_129892_().m_230957_(source, line);
        return source.feedback;
    }

    /** A server tick, then the client's. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            if (Minecraft.m_91087_().f_91074_ != null) Minecraft.m_91087_().tick();
        }
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** The mod's compiled classes, found as FML's annotation scan does, loaded without running their initialisers. */
    static List<Class<?>> modClasses() {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader loader = Boot.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources(PACKAGE.replace('.', '/'));
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                // Only classes in classpath directories are found and jars are skipped, whereas
                // FML's scan also covers mod jars.
                if (!url.getProtocol().equals("file")) continue;
                Path root = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                        String rel = root.relativize(f).toString().replace('\\', '/').replace('/', '.');
                        String name = PACKAGE + "." + rel.substring(0, rel.length() - ".class".length());
                        if (name.contains(".mixin.")) continue;
                        out.add(Class.forName(name, false, loader));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
