/*
 * Boots the mod once for the whole class in a temporary game directory through TestMod.start,
 * which copies the class kit catalog, loads the mod and starts its server. Both tests then read
 * the state that single boot left behind. The first checks what construction set up: a system
 * property, six network channels, one server config written to disk, an attribute and a loot
 * modifier serializer, and a PMMO config-reload handler. The second counts @Mod.EventBusSubscriber
 * annotations in the source folder and compares them, class by class, with the subscriber classes
 * the boot recorded, then counts the reload listeners.
 */
package com.alvaren.classesui;

import static org.junit.jupiter.api.Assertions.*;

import harmonised.pmmo.config.Config;
import host.Boot;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The @Mod constructor and the annotation-driven wiring, through the host's boot. */
class StartTest {
    @TempDir static Path dir;
    /**
     * Shared by both tests, so neither may assume a boot that no other test has touched.
     */
    static Boot boot;

    @BeforeAll
    static void start() { boot = TestMod.start(dir); }

    @Test
    void constructorRegistersChannelsConfigRegistersAndThePmmoHook() {
        // System properties hold strings, so the expected value is "2" rather than a number.
        assertEquals("2", System.getProperty("chunky.maxWorkingCount"));
        // Names are sorted before comparing, so registration order does not matter; exactly these
        // six must exist.
        assertEquals("[alvaren:assembly, alvaren:class_menu, alvaren:event_profile, alvaren:event_signal, alvaren:field_knowledge, alvaren:progression]",
                NetworkRegistry.channels().stream().map(c -> c.name().toString()).sorted().toList().toString());
        assertEquals(1, boot.mod.configs().size());
        ModConfig config = boot.mod.configs().get(0);
        assertEquals(ModConfig.Type.SERVER, config.getType());
        assertEquals("iwh-survival.toml", config.getFileName());
        // The file must exist under the running server's config folder, not just be declared, so
        // this proves the config was written at server start.
        assertTrue(Files.exists(boot.server.m_129843_(net.minecraft.world.level.storage.LevelResource.SERVER_CONFIG).resolve("iwh-survival.toml")));
        assertTrue(ForgeRegistries.ATTRIBUTES.containsKey(new ResourceLocation("alvaren_classes_ui", "expedition_jump")));
        assertTrue(ForgeRegistry.of(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).m_7804_(new ResourceLocation("alvaren_classes_ui", "superior")));
        // PMMO reloading its server config gets it forced back to a silent XP store.
        FMLModContainer pmmo = (FMLModContainer) ModList.get().getModContainerById("pmmo").orElseThrow();
        // Set to true first so the assertion below can only pass if the reload handler itself
        // resets it.
        Config.TREASURE_ENABLED.set(true);
        // Posted on PMMO's own event bus with the config whose spec is Config.SERVER_CONFIG;
        // orElseThrow fails the test if PMMO has no such config.
        pmmo.getEventBus().post(new ModConfigEvent.Reloading(pmmo.configs().stream().filter(c -> c.getSpec() == Config.SERVER_CONFIG).findFirst().orElseThrow()));
        assertFalse(Config.TREASURE_ENABLED.get());
    }

    @Test
    void everyAnnotatedSubscriberIsRegisteredOnItsBusAndTheReloadListenersAreAdded() throws Exception {
        // Maps each source file's base name to how many times the annotation text appears in it.
        Map<String, Long> declared = new TreeMap<>();
        // The path is relative to the working directory, and Files.list does not descend, so only
        // files directly in this package folder are scanned.
        try (Stream<Path> files = Files.list(Path.of("../src/main/java/com/alvaren/classesui"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                long n = Files.readString(f).split("@Mod\\.EventBusSubscriber", -1).length - 1;
                if (n > 0) declared.put(f.getFileName().toString().replace(".java", ""), n);
            }
        }
        // The regex strips the package and anything from "$" on, so
        // "com.alvaren.classesui.ProgressionBackend$Configuration" counts toward
        // "ProgressionBackend", matching how the source scan counts nested classes.
        Map<String, Long> registered = boot.subscribers.stream()
                .collect(Collectors.groupingBy(c -> c.getName().replaceAll(".*\\.|\\$.*", ""), TreeMap::new, Collectors.counting()));
        // Every annotated class whose file is in the build is registered, nested ones included.
        declared.keySet().removeIf(name -> {
            try {
                Class.forName("com.alvaren.classesui." + name, false, getClass().getClassLoader());
                return false;
            } catch (ClassNotFoundException e) {
                return true;
            }
        });
        assertEquals(declared, registered);
        // Only these two subscribers sit on the MOD bus; nested names keep their "$" suffix here.
        assertEquals("[ExpeditionAttributes, ProgressionBackend$Configuration]", boot.subscribers.stream()
                .filter(c -> c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD)
                .map(c -> c.getName().replace("com.alvaren.classesui.", "")).sorted().toList().toString());
        // Posting the event on the Forge bus gathers every added listener, and exactly three are
        // expected.
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        assertEquals(3, reload.getListeners().size());
    }
}
