// The stand-in host's boot (FML's and the game's part; not part of the mod): constructs the mod in its loading context,
// registers its @Mod.EventBusSubscriber classes, fires the mod-bus events and loads its configs, starts a server and logs
// players in; hands the classpath data/ JSON to the mod's reload listeners. Shared by the tests and the example.
package host;

import cn.mlus.thirst.foundation.common.capability.ModCapabilities;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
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
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Boot {
    public static final String MOD_ID = "alvaren_classes_ui";
    static final String PACKAGE = "com.alvaren.classesui";

    public final Path gameDir;
    public final ModContainer mod = new ModContainer(MOD_ID);
    public final List<Class<?>> subscribers = new ArrayList<>();
    /** The stand-in mods loaded with this one (all by default; a test may drop some before loading). */
    public static final Set<String> MODS = new LinkedHashSet<>(StandInMods.ALL);
    public MinecraftServer server;

    private Boot(Path gameDir) { this.gameDir = gameDir.toAbsolutePath().normalize(); }

    /**
     * Loads the mod as FML would: the game directory, the stand-in mods, the @Mod class constructed in its loading context
     * (or, while that class is not in the build, construct run there in its place), its subscribers and mod-bus events.
     */
    public static Boot load(Path gameDir, Runnable construct) {
        Boot boot = new Boot(gameDir);
        FMLPaths.setGameDir(boot.gameDir);
        MinecraftForge.EVENT_BUS = new EventBus();
        MinecraftForge.EVENT_BUS.register(ModCapabilities.class);
        StandInMods.load(MODS);
        List<Class<?>> classes = modClasses();
        ModLoadingContext.within(boot.mod, () -> {
            if (construct != null) construct.run();
            else for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) newInstance(c);
        });
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? boot.mod.modBus() : MinecraftForge.EVENT_BUS).register(c);
            boot.subscribers.add(c);
        }
        boot.postMod(new RegisterEvent(ForgeRegistries.Keys.ATTRIBUTES));
        boot.postMod(new RegisterEvent(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS));
        boot.postMod(new EntityAttributeModificationEvent());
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

    private void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : mod.configs()) if (config.getType() == type) {
            config.load(dir);
            postMod(new ModConfigEvent.Loading(config));
        }
    }

    /**
     * Starts the server: overworld, nether and end, the classpath data (the datapacks later reloads read too), the SERVER
     * configs in the world's serverconfig, command registration, lifecycle events.
     */
    public MinecraftServer startServer() {
        server = new MinecraftServer(gameDir.resolve("world"), false);
        for (ResourceKey<Level> d : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) server.createLevel(d);
        server.resources = Boot::classpathData;
        reloadData(server.resources);
        loadConfigs(ModConfig.Type.SERVER, server.m_129843_(LevelResource.SERVER_CONFIG));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /**
     * A data (re)load: AddReloadListenerEvent collects the listeners, each gets its folder of the data. A listener's failure
     * propagates (at start it stops the server from starting).
     */
    public void reloadData(ResourceManager data) { MinecraftServer.reload(data); }

    /** The classpath's data pack: data/<namespace>/<directory>/**.json as namespace:path. */
    public static Map<ResourceLocation, JsonElement> classpathData(String directory) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = Boot.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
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

    /** A player (op level 4) logs in to the overworld (on the ground at spawn, if it has ground); the in-process client joins as that player. */
    public ServerPlayer login(String name) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        if (level.floor != Level.NO_FLOOR) player.m_7678_(0.5, level.floor + 1, 0.5, 0, 0);
        level.addEntity(player);
        server.m_6846_().m_11314_().add(player);
        server.m_6846_().ops.put(player.m_20148_(), 4);
        Minecraft.m_91087_().join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The player types a command; returns the feedback it got. */
    public List<String> command(ServerPlayer player, String line) {
        var source = player.commandSource();
        server.getCommands().performPrefixedCommand(source, line);
        return source.feedback;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.m_91087_().tick();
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
